package com.galvono.maxis7567.mstools;

public class Validation {
    /**
     * True when the text is NOT a mobile number: "09" followed by nine ASCII digits, e.g.
     * "09123456789" gives false.
     */
    public static boolean checkPhoneNumber(String phone) {
        return phone == null || !phone.matches("09[0-9]{9}");
    }
}
