/* Stand-in for BadgeView 1.1.x (q.rorbin, not served): a number or text badge on a view. */
package q.rorbin.badgeview;

public interface Badge {

    /** 0 hides the badge, a negative number shows a plain dot, over 99 shows "99+". */
    Badge setBadgeNumber(int badgeNumber);

    /** null or empty hides the badge. */
    Badge setBadgeText(String badgeText);

    /** Text size, in sp when {@code isSpValue}, else px. */
    Badge setBadgeTextSize(float size, boolean isSpValue);
}
