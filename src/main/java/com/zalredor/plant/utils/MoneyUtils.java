package com.zalredor.plant.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Money text. Every format uses '.' as the decimal point whatever the device locale, and none
 * groups thousands, so the text can be parsed back (WithdrawActivity fills an input box with
 * formatMoney and checks it with isMoney).
 */
public class MoneyUtils {

    /**
     * Digits with at most two decimals, e.g. "10", "9.9", "1234.50", ".5" is rejected.
     */
    private static final Pattern MONEY_PATTERN = Pattern.compile("^\\d+(\\.\\d{1,2})?$");

    /**
     * Two fixed decimals, e.g. 12.5 gives "12.50" and 1234.5 gives "1234.50". The text always
     * holds a '.', which TaobaoOrderAdapter splits on.
     */
    public static String formatMoney(double money) {
        return createFormat("0.00").format(round(money));
    }

    /**
     * At most two decimals with trailing zeros dropped, and no decimal point for whole values,
     * e.g. 8.50 gives "8.5", 49.90 gives "49.9" and 39.00 gives "39".
     */
    public static String formatMoneyNoSeparator(double money) {
        return createFormat("0.##").format(round(money));
    }

    /**
     * Whole values without decimals, other values with two, e.g. 5.0 gives "5" and 5.5 gives
     * "5.50".
     */
    public static String formatMoneySelfAdaptive(double money) {
        BigDecimal value = round(money);
        if (value.compareTo(value.setScale(0, RoundingMode.HALF_UP)) == 0) {
            return createFormat("0").format(value);
        }
        return createFormat("0.00").format(value);
    }

    /**
     * Whether the text is a non-negative amount with at most two decimals.
     */
    public static boolean isMoney(String str) {
        return str != null && MONEY_PATTERN.matcher(str).matches();
    }

    private static BigDecimal round(double money) {
        // Going through the decimal text keeps binary float error out of the rounding, so 2.675
        // rounds to 2.68.
        return new BigDecimal(Double.toString(money)).setScale(2, RoundingMode.HALF_UP);
    }

    private static DecimalFormat createFormat(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setGroupingUsed(false);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }
}
