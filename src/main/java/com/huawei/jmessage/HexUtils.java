/*
 * Turns bytes into lowercase hex, two characters per byte, high nibble first; null gives an empty
 * string.
 */
package com.huawei.jmessage;

public class HexUtils {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] data) {
        return data != null ? new String(encode(data, HEX_DIGITS)) : "";
    }

    private static char[] encode(byte[] data, char[] digits) {
        int dataLength = data.length;
        char[] hexResult = new char[dataLength << 1];
        for (int index = 0, hexIndex = 0; index < dataLength; ++index) {
            // E.g. byte 0xA7 (-89): masking gives 0xA0, shifting gives index 10 for 'a', and the
            // low nibble 7 gives '7'.
            hexResult[hexIndex++] = digits[(data[index] & 0xf0) >>> 4];
            hexResult[hexIndex++] = digits[data[index] & 0x0f];
        }
        return hexResult;
    }
}
