package com.solriza.ble.utils;

/**
 * Text helpers of the BLE library.
 */
public class StringUtil {

    /**
     * The number with leading zeros up to length digits, e.g. fillZero(3, 2) is "03".
     */
    public static String fillZero(int number, int length) {
        StringBuilder sb = new StringBuilder(String.valueOf(number));
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * Lower-case hex of each byte, separated by spaces, e.g. "0a ff".
     */
    public static String bytesToHexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
