/*
 * Rounds a value to two decimal places, so 3.14159 becomes 3.14.
 */
package cn.com.telnevan.i.courseware;

public class MathUtil {
    public static double formatNumber(double number) {
        return (double) Math.round(number * 100) / 100;
    }
}
