/*
 * Reports whether patch initialisation succeeded or failed; neither method takes arguments.
 */
package com.melrador.sdk.android.patch.callback;

public interface PatchInitCallBack {

    void onInitSuccess();

    void onInitFailure();
}
