/*
 * Output target for Log: file takes one message, d takes any number of values.
 */
package com.melrador.imcore.log;

/**
 * Desc:LogInterface
 */

public interface ILog {
    void file(Object message);
    void d(Object... objects);
}
