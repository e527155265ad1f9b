/*
 * Converts between byte arrays and lower-case hex strings of two digits per byte.
 */
package com.vallavan.lib.leto.utils;

public class StringUtil {

    /** Two lower-case hex digits a byte. */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0xff keeps negative bytes to two digits: -1 prints as "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hex) {
        // An odd length drops the last character.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // "ff" parses to 255, and the cast wraps it to -1.
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }
}
