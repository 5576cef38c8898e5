/*
 * Callback pair that reports either success or failure, with no further detail.
 */
package com.melrador.sdk.android.patch;

public interface InitCallBack {
   void onInitSuccess();
   void onInitFailure();
}
