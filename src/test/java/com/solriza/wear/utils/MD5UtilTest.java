/*
 * Checks that MD5Util.getMd5 returns lowercase hex digests, for a digit string and for the empty
 * string.
 */
package com.solriza.wear.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5UtilTest {

    @Test
    public void lowerCaseHexOfKnownStrings() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMd5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.getMd5(""));
    }
}
