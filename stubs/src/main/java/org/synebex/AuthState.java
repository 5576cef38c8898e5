// Stand-in for the plug-in framework host: the host's authorization state, read before it goes on.
package org.synebex;

import org.osgi.framework.BundleContext;

public class AuthState {
    public static final int INVALID_STATE = 1;
    private static final AuthState instance = new AuthState();
    private int state;

    public static AuthState getInstance() {
        return instance;
    }

    public void apply(BundleContext bundleContext, int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
