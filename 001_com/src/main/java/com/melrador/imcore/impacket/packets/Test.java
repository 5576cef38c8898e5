/*
 * Prints whether FRIEND_AGREE's id equals -10004, which is true because Integer.equals compares
 * boxed values.
 */
package com.melrador.imcore.impacket.packets;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class Test {
    public static void main(String[] args) {
        System.out.println(MsgType.FRIEND_AGREE.getTypeId().equals(-10004));
        LocalDateTime.ofInstant(Instant.ofEpochMilli(new Long(null)), ZoneId.systemDefault());
    }
}
