/*
 * Checks Validation.checkPhoneNumber on one well-formed mobile number and on near misses that each
 * break a single rule: length, the 09 start, digits only, a country-code prefix, or surrounding
 * space.
 */
package com.galvono.maxis7567.mstools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** checkPhoneNumber answers true when the text is NOT a mobile number. */
public class ValidationTest {

    @Test
    public void mobileNumberIsAccepted() {
        // Eleven digits starting with 09 is the one form accepted here, so the method answers
        // false.
        assertFalse(Validation.checkPhoneNumber("09123456789"));
    }

    @Test
    public void otherFormsAreRefused() {
        assertTrue(Validation.checkPhoneNumber(""));
        assertTrue(Validation.checkPhoneNumber("9123456789"));      // no leading 0
        assertTrue(Validation.checkPhoneNumber("0912345678"));      // ten digits
        assertTrue(Validation.checkPhoneNumber("091234567890"));    // twelve digits
        assertTrue(Validation.checkPhoneNumber("08123456789"));     // not 09
        assertTrue(Validation.checkPhoneNumber("0912345678a"));
        assertTrue(Validation.checkPhoneNumber("+989123456789"));
        // Leading whitespace is not trimmed before the check, so this counts as a wrong form.
        assertTrue(Validation.checkPhoneNumber(" 09123456789"));
    }
}
