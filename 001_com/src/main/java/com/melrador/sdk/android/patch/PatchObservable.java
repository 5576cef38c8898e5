/*
 * Lets a patch executer take an observer for its start, progress and outcome events.
 */
package com.melrador.sdk.android.patch;

/**
 * 可被观察的补丁
 */
public interface PatchObservable {

    void subscribe(PatchObserver observer);
}
