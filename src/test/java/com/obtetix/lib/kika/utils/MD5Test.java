package com.obtetix.lib.kika.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MD5Test {

    @Test
    public void digestIsLowercaseHexAndEmptyForNoInput() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
        // its digest starts with a byte below 0x10, so the leading zero must stay
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5.getMD5("a"));
        assertEquals("", MD5.getMD5(""));
        assertEquals("", MD5.getMD5(null));
    }
}
