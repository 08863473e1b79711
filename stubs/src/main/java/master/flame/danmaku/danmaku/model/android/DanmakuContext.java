/* Stand-in for DanmakuFlameMaster 0.9.x (not served): the settings of a DanmakuView and its danmaku factory. */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    /** 1 = normal; 2 = a danmaku takes twice as long to cross. */
    float scrollSpeedFactor = 1f;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor > 0 ? factor : 1f;
        return this;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }
}
