/* Stand-in for DanmakuFlameMaster 0.9.x (not served): makes danmakus of a type. */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    /** A new danmaku of {@code type} (BaseDanmaku.TYPE_SCROLL_RL). */
    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }
}
