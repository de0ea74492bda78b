package com.solriza.wear.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

/**
 * Byte order and rounding the watch frames and the screens rely on.
 */
public class NumberUtilTest {

    @Test
    public void frameFieldsKeepTheirByteOrder() {
        // Length field: high byte first, as the hand-built frames write 0x00, len.
        assertArrayEquals(new byte[]{0x00, (byte) 0xC8}, NumberUtil.short2Byte(200));
        assertArrayEquals(new byte[]{0x01, 0x02}, NumberUtil.short2Byte(0x0102));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, NumberUtil.intToByteArray(0x01020304, true));
        assertArrayEquals(new byte[]{4, 3, 2, 1}, NumberUtil.intToByteArray(0x01020304, false));
    }

    @Test
    public void readsBackWhatIdsAndFileSyncWrite() {
        // C15Helper.syncFile puts the id at byte 5 with intToByteArray(id, true);
        // BaseBleParse.baseParseFileSync reads it with byteToInt(data, 5, 9).
        byte[] frame = new byte[11];
        System.arraycopy(NumberUtil.intToByteArray(123456789, true), 0, frame, 5, 4);
        assertEquals(123456789, NumberUtil.byteToInt(frame, 5, 9));
        // Bytes are unsigned while they are combined.
        assertEquals(0x0080FF01, NumberUtil.byteToInt(new byte[]{0x00, (byte) 0x80, (byte) 0xFF, 0x01}, 0, 4));
        assertEquals(-2, NumberUtil.byteToInt(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE}, 0, 4));
        byte[] distance = NumberUtil.intToByteArray(Float.floatToIntBits(12.5f), true);
        assertEquals(12.5f, NumberUtil.getByteToFloat(distance, 0, 4), 0f);
    }

    @Test
    public void hexAndPadding() {
        assertEquals("0AFF00", NumberUtil.bytesToHex(new byte[]{0x0A, (byte) 0xFF, 0x00}));
        assertArrayEquals(new byte[]{'a', 0, 'b'}, NumberUtil.moveEndEmpty(new byte[]{'a', 0, 'b', 0, 0}));
        assertEquals(0, NumberUtil.moveEndEmpty(new byte[16]).length);
    }

    @Test
    public void roundingAndDecimalMark() {
        assertEquals(1.3f, NumberUtil.setScale(1.25f, 1), 0f);
        assertEquals(1.2f, NumberUtil.setScale(1.29f, 1, true), 0f);
        assertEquals(12.35, NumberUtil.setScale(12.345, 2), 0);
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // ProfileActivity parses these back with Float.parseFloat.
            assertEquals("1.50", NumberUtil.floatToString(1.5f, 2));
            assertEquals("1.23", NumberUtil.bigDecimalStr(new java.math.BigDecimal("1.225")));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
