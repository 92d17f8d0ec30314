package com.galvono.maxis7567.mstools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PriceConvertor {
    /**
     * Groups thousands with commas in ASCII digits, whatever the device locale, e.g. 150000 gives
     * "150,000".
     */
    public static String Convert(long price) {
        return new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US)).format(price);
    }
}
