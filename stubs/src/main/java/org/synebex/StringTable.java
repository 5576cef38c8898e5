// Stand-in for the plug-in framework host: its table of hidden strings. The table is not had here
// and no entry is decoded: every lookup answers null.
package org.synebex;

import android.content.Context;

public class StringTable {
    private static final StringTable instance = new StringTable();

    public static StringTable getInstance(Context context) {
        return instance;
    }

    public String getString(int index) {
        return null;
    }
}
