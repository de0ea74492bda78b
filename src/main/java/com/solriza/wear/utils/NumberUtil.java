package com.solriza.wear.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Locale;

/**
 * Byte conversions of the watch frames, rounding and unit conversions. Multi-byte values read
 * from frames (byteToInt, getByteToFloat) are big-endian, like the frames' length field.
 */
public class NumberUtil {

    /**
     * Four bytes of the value: big-endian (high byte first) when bigEndian, else little-endian.
     */
    public static byte[] intToByteArray(int value, boolean bigEndian) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[bigEndian ? 3 - i : i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    /**
     * The frame length field: two bytes, high byte first.
     */
    public static byte[] short2Byte(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /**
     * Bytes from..to-1 as a big-endian int (bytes are unsigned, the result keeps the sign of a
     * 4-byte value).
     */
    public static int byteToInt(byte[] data, int from, int to) {
        int value = 0;
        for (int i = from; i < to; i++) {
            value = (value << 8) | (data[i] & 0xff);
        }
        return value;
    }

    /**
     * Bytes from..to-1 (4 of them) as a big-endian IEEE 754 float.
     */
    public static float getByteToFloat(byte[] data, int from, int to) {
        return Float.intBitsToFloat(byteToInt(data, from, to));
    }

    /**
     * Upper-case hex without separators, e.g. "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Drops the trailing 0x00 padding of a fixed-size text field.
     */
    public static byte[] moveEndEmpty(byte[] bytes) {
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(bytes, end);
    }

    /**
     * Rounds half-up to scale decimals.
     */
    public static float setScale(float value, int scale) {
        return setScale(value, scale, false);
    }

    /**
     * Rounds to scale decimals: towards zero when down, else half-up.
     */
    public static float setScale(float value, int scale, boolean down) {
        return new BigDecimal(Float.toString(value)).setScale(scale, down ? RoundingMode.DOWN : RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Rounds half-up to scale decimals.
     */
    public static double setScale(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The value with exactly scale decimals (half-up) and a dot as decimal mark.
     */
    public static String floatToString(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Two decimals (half-up), dot as decimal mark.
     */
    public static String bigDecimalStr(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Grams of body fat that burn the kilocalories (7.7 kcal per gram), two decimals.
     */
    public static String calorieToFat(double kcal) {
        return String.format(Locale.US, "%.2f", kcal / 7.7);
    }

    /**
     * Millilitres of petrol holding the same energy (about 8.2 kcal per ml), two decimals.
     */
    public static String calorieToOil(double kcal) {
        return String.format(Locale.US, "%.2f", kcal / 8.2);
    }

    public static float kg2lb(float kg) {
        return kg * 2.2046226f;
    }

    public static float lb2kg(float lb) {
        return lb / 2.2046226f;
    }

    public static float cm2in(float cm) {
        return cm / 2.54f;
    }

    public static float in2cm(float in) {
        return in * 2.54f;
    }

    public static float km2mi(float km) {
        return km * 0.62137119f;
    }
}
