package com.melrador.imcore.impacket.packets.io;

/**
 *
 * QOS业务的IO
 *
 */
public class QosDataIo {

}
