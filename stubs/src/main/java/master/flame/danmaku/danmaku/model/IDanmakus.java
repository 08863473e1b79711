/* Stand-in for DanmakuFlameMaster 0.9.x (not served): a collection of danmakus. */
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {
    Collection<BaseDanmaku> getCollection();
}
