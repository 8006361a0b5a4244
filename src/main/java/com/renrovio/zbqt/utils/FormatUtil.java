/*
 * Formats a float with exactly two decimals and a dot as the separator, so 12.5 becomes 12.50.
 */
package com.renrovio.zbqt.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数字格式化
 */
public class FormatUtil {

    /**
     * 保留两位小数，如 0.00、12.50
     */
    public static String numFormat(float num) {
        DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        return format.format(num);
    }
}
