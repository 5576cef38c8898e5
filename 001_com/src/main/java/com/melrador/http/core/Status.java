/*
 * The three request states read by HttpObserver, HttpResource and the call adapter.
 */
package com.melrador.http.core;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
