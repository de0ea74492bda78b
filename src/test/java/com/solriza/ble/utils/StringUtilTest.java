package com.solriza.ble.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void padsNumbersAndSpellsBytes() {
        assertEquals("03", StringUtil.fillZero(3, 2));
        assertEquals("2024", StringUtil.fillZero(2024, 2));
        // The parsers strip the spaces and upper-case the token.
        assertEquals("0a ff 00", StringUtil.bytesToHexStr(new byte[]{0x0A, (byte) 0xFF, 0x00}));
    }
}
