/*
 * Supplies fallback return values; getBytes gives a fresh one-byte array on each call.
 */
package com.prisalin.ydbox.abilty.share.utils;

public class DefaultClass {
    public static String getString() {
        return "";
    }

    public static byte[] getBytes() {
        return new byte[1];

    }
}
