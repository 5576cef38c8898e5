/*
 * Callbacks from the login fragments to their host, for the code countdown and for switching
 * screens.
 */
package com.melrador.account.activity;

public interface AccountListener {
    void countTimer();
    void cancelTimer();
    void gotoLoginWithPwd(String mobile);
    void gotoLoginWithCode(String mobile);
}
