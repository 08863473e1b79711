/*
 * Decimal arithmetic and money formatting. A double goes through Double.toString before becoming a
 * BigDecimal, so the shortest decimal form is used: 0.1 becomes exactly 0.1, not its long binary
 * expansion. Results either go back to double or are formatted with HALF_UP rounding and thousands
 * separators. The string path strips commas and "¥" and falls back to 0.00 for empty or unparsable
 * text.
 */
package cn.com.telnevan.i.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 金额计算（BigDecimal，避免浮点误差）和千分位格式化
 */
public class MathUtils {

    /**
     * 加法
     */
    public static double add(double v1, double v2) {
        // Example: add(0.1, 0.2) returns 0.3, where plain 0.1 + 0.2 gives 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Converting back to double can approximate the exact sum again.
        return b1.add(b2).doubleValue();
    }

    /**
     * 减法
     */
    public static double sub(double v1, double v2) {
        // Example: sub(1.0, 0.9) gives 0.1 instead of 0.09999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * No null handling: a null argument throws NullPointerException.
     */
    public static BigDecimal sub(BigDecimal v1, BigDecimal v2) {
        return v1.subtract(v2);
    }

    /**
     * 千分位、保留两位小数，如 1234.5 -> "1,234.50"
     */
    public static String formatCommaAnd2Point(double value) {
        return formatCommaAnd2Point(new BigDecimal(Double.toString(value)));
    }

    public static String formatCommaAnd2Point(BigDecimal value) {
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        // Rounds HALF_UP: 1234.005 gives "1,234.01" and -1234.5 gives "-1,234.50". The grouping
        // and decimal symbols come from the default locale.
        DecimalFormat format = new DecimalFormat("#,##0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * 字符串金额（可带千分位逗号）
     */
    public static String formatCommaAnd2Point(String value) {
        // Example: "1,234.5" becomes 1234.50 and prints "1,234.50", while "abc" prints "0.00".
        return formatCommaAnd2Point(formatComma2BigDecimal(value));
    }

    /**
     * 千分位、保留一位小数，如 1234.56 -> "1,234.6"
     */
    public static String formatCommaAnd1Point(double value) {
        // Example: 1234.56 gives "1,234.6" and 0.05 gives "0.1".
        DecimalFormat format = new DecimalFormat("#,##0.0");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(new BigDecimal(Double.toString(value)));
    }

    /**
     * 去掉千分位逗号转成两位小数的BigDecimal，空或非数字为0
     */
    public static BigDecimal formatComma2BigDecimal(String value) {
        if (value == null) {
            // Giving zero a scale of 2 is exact, so no rounding mode is needed.
            return BigDecimal.ZERO.setScale(2);
        }
        // Every comma and yuan sign is removed wherever it appears: "¥1,234.567 " becomes
        // "1234.567", which rounds to 1234.57.
        String s = value.replace(",", "").replace("¥", "").trim();
        if (s.length() == 0) {
            return BigDecimal.ZERO.setScale(2);
        }
        try {
            return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    public static BigDecimal formatComma2BigDecimal(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal formatComma2BigDecimal(BigDecimal value) {
        if (value == null) {
            return BigDecimal.ZERO.setScale(2);
        }
        return value.setScale(2, RoundingMode.HALF_UP);
    }
}
