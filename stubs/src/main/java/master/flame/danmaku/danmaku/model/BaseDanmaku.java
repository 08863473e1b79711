/* Stand-in for DanmakuFlameMaster 0.9.x (not served): one danmaku (a comment line that flies across the video). */
package master.flame.danmaku.danmaku.model;

/**
 * Text and look of one danmaku and when it starts (ms on the view's clock).
 */
public class BaseDanmaku {

    /** Scrolls from the right edge to the left. */
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public int textColor = 0xFFFFFFFF;
    /** px */
    public float textSize;
    public int textShadowColor;
    /** 0 = no border. */
    public int borderColor;
    /** px around the text */
    public int padding;
    public byte priority;
    public boolean isLive;

    private final int type;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
