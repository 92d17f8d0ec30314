/*
 * Checks that PriceConvertor.Convert groups digits in threes with commas, from zero up to
 * millions, whatever the default locale is.
 */
package com.galvono.maxis7567.mstools;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class PriceConvertorTest {

    @Test
    public void thousandsAreGroupedWithCommas() {
        assertEquals("0", PriceConvertor.Convert(0));
        assertEquals("999", PriceConvertor.Convert(999));
        assertEquals("1,000", PriceConvertor.Convert(1000));
        assertEquals("150,000", PriceConvertor.Convert(150000));
        assertEquals("1,234,567", PriceConvertor.Convert(1234567));
    }

    @Test
    public void groupingIgnoresDeviceLocale() {
        Locale saved = Locale.getDefault();
        // The default locale is switched only for this check and restored in finally, so other
        // tests in the same JVM keep the original one.
        Locale.setDefault(new Locale("fa", "IR"));
        try {
            assertEquals("150,000", PriceConvertor.Convert(150000));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
