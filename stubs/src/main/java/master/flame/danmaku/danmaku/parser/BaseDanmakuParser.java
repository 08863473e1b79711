/* Stand-in for DanmakuFlameMaster 0.9.x (not served): supplies the danmakus a view starts with. */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {

    /** The starting danmakus (live views usually start with none). */
    protected abstract IDanmakus parse();

    /** Called by DanmakuView.prepare. */
    public IDanmakus getDanmakus() {
        return parse();
    }
}
