/*
 * Names the five scroll states passed to pull-view state callbacks.
 */
package com.melrador.DoublePullUtils;

public enum ScrollState {
    SHOW, HIDE, MOVE, OPEN_START, OPEN_FINISH
}
