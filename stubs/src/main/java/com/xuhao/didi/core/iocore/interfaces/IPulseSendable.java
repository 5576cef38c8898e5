/*
 * Stand-in for OkSocket (see ISendable): the heartbeat packet the pulse manager sends.
 */
package com.xuhao.didi.core.iocore.interfaces;

public interface IPulseSendable extends ISendable {
}
