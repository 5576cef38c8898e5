// Stand-in for the plug-in framework host: the status a successful authorization sets.
package org.synebex;

public class AuthStatus {
    public static final int AUTH_OK = 1;
    private static final AuthStatus instance = new AuthStatus();
    private int status;

    public static AuthStatus getInstance() {
        return instance;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
