/*
 * Stand-in for OkSocket (com.xuhao.didi), a TCP client library that no registry serves: something
 * that can be written to the socket as bytes.
 */
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {
    byte[] parse();
}
