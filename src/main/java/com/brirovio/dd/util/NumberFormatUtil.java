package com.brirovio.dd.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Counts for display: below 1,000 as they are, then with one decimal and K (thousands) or M
 * (millions), e.g. 999, 1.2K, 12K, 3.4M; negative values keep their sign. Also masks phone numbers.
 */
public final class NumberFormatUtil {
    private NumberFormatUtil() {
    }

    public static String format(int count) {
        return format((long) count);
    }

    public static String format(long count) {
        long abs = Math.abs(count);
        String sign = count < 0 ? "-" : "";
        if (abs < 1_000) {
            return String.valueOf(count);
        }
        if (abs < 1_000_000) {
            return sign + oneDecimal(abs, 1_000) + "K";
        }
        return sign + oneDecimal(abs, 1_000_000) + "M";
    }

    /** A count given as text (a number string); text that is not a number is returned as is. */
    public static String format(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        try {
            return format(new BigDecimal(count.trim()).setScale(0, RoundingMode.DOWN).longValueExact());
        } catch (NumberFormatException | ArithmeticException e) {
            return count;
        }
    }

    /** A phone number with all but its first 3 and last 4 digits masked: 138****5678. */
    public static String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() <= 7) {
            return phone;
        }
        StringBuilder masked = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(phone.substring(phone.length() - 4)).toString();
    }

    private static String oneDecimal(long value, long unit) {
        BigDecimal scaled = BigDecimal.valueOf(value).divide(BigDecimal.valueOf(unit), 1, RoundingMode.DOWN);
        return scaled.stripTrailingZeros().toPlainString();
    }
}
