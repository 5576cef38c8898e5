/*
 * Stand-in for Logan's upload task (see Logan.java): the app's subclass sends one log file and
 * calls finish() when done.
 */
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable implements Runnable {

    private File mFile;

    void setSendLogFile(File file) {
        mFile = file;
    }

    public abstract void sendLog(File file);

    protected void finish() {
    }

    @Override
    public void run() {
        if (mFile != null) {
            sendLog(mFile);
        }
    }
}
