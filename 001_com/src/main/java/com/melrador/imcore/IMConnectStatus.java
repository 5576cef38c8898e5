/*
 * Lists the connection states: succeeded, failed or disconnected.
 */
package com.melrador.imcore;

public enum IMConnectStatus {
    SUCCESS,
    FAILED,
    DISCONNECT;
}
