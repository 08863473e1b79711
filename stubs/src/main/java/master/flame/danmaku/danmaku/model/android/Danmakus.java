/* Stand-in for DanmakuFlameMaster 0.9.x (not served): a list of danmakus. */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    /**
     * This stub keeps a list in the order items are added, duplicates included, whereas the
     * library's Danmakus by default keeps a set sorted by time.
     */
    private final List<BaseDanmaku> items = new ArrayList<>();

    public void addItem(BaseDanmaku item) {
        items.add(item);
    }

    @Override
    public Collection<BaseDanmaku> getCollection() {
        return items;
    }
}
