/*
 * Small string helpers that offset a colon-separated hex MAC address, decode hex text into bytes
 * and mask the middle of a string with asterisks.
 */
package com.solriza.wear.utils;

import java.util.Locale;

public class StringUtil {

    /**
     * MAC地址加上偏移量后重新格式化为 XX:XX:... 形式
     */
    public static String getMacAdd(String hexAddStr, int add) {
        String digits = hexAddStr.replace(":", "");
        long hexAddNum = Long.parseLong(digits, 16);
        String hex = Long.toHexString(hexAddNum + add).toUpperCase(Locale.getDefault());
        // 补回被省略的前导0
        while (hex.length() < digits.length()) {
            hex = "0" + hex;
        }

        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < hex.length(); i += 2) {
            stringBuffer.append(hex.substring(i, i + 2));
            if (i != hex.length() - 2) {
                stringBuffer.append(":");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 转化十六进制编码为字节数组
     *
     * @param hexString 十六进制编码 如: 5445535420
     * @return byte[]
     */
    public static byte[] hexToByteArray(String hexString) {
        int len = hexString.length();
        byte[] bytes;
        // Odd-length input gets a leading 0, so "ABC" becomes {0x0A, 0xBC}.
        if (len % 2 == 1) {
            len = len + 1;
            bytes = new byte[len / 2];
            hexString = "0" + hexString;
        } else {
            bytes = new byte[len / 2];
        }

        int j = 0;
        for (int i = 0; i < len; i += 2) {
            bytes[j] = hexToByte(hexString.substring(i, i + 2));
            j++;
        }
        return bytes;
    }

    public static byte hexToByte(String inHex) {
        // parseInt yields 0 to 255 and the cast wraps the value, so "FF" becomes -1.
        return (byte) Integer.parseInt(inHex, 16);
    }

    public static String getStarString(String str, int headers, int end) {
        if (headers >= str.length() || headers < 0 || end >= str.length() || end < 0) {
            return str;
        }
        // This check and the one above return str unchanged. Otherwise "13812345678" with headers
        // 3 and end 4 becomes "138****5678".
        if (headers + end >= str.length()) {
            return str;
        }
        String starstr = "";
        for (int i = 0; i < str.length() - headers - end; i++) {
            starstr = starstr + "*";
        }
        str = str.substring(0, headers) + starstr + str.substring(str.length() - end, str.length());

        return str;
    }
}
