/* Stand-in for DanmakuFlameMaster 0.9.x (not served): a transparent view over the video that scrolls danmaku text from right to left. */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * The view keeps a clock (ms, from prepare/start, stopped while paused). A danmaku enters at the
 * right edge when the clock reaches its time and crosses the view in about 4 s (times the context's
 * scroll speed factor), on the next free text row; then it is dropped. hide()/show() hide and show
 * the view; release() stops it and drops everything.
 */
public class DanmakuView extends View {

    private static final long CROSS_TIME_MS = 4000;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Item> items = new ArrayList<>();
    private DanmakuContext config = DanmakuContext.create();

    private boolean prepared;
    private boolean running;
    private boolean paused;
    private long clockBase;
    private long pausedAt;
    private int nextRow;

    private static class Item {
        final BaseDanmaku danmaku;
        int row = -1;

        Item(BaseDanmaku danmaku) {
            this.danmaku = danmaku;
        }
    }

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** Takes the settings and the starting danmakus, and starts the clock. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        if (config != null) {
            this.config = config;
        }
        if (parser != null) {
            IDanmakus danmakus = parser.getDanmakus();
            if (danmakus != null) {
                for (BaseDanmaku danmaku : danmakus.getCollection()) {
                    items.add(new Item(danmaku));
                }
            }
        }
        prepared = true;
        // This stub starts the clock at once, whereas the library's prepare runs in the background
        // and reports through a callback, where the app then calls start().
        start();
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** Starts the clock from 0. */
    public void start() {
        prepared = true;
        running = true;
        paused = false;
        clockBase = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    public void pause() {
        if (running && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    public void resume() {
        if (running && paused) {
            paused = false;
            clockBase += SystemClock.uptimeMillis() - pausedAt;
            postInvalidateOnAnimation();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // This stub hides the whole view, whereas the library's hide() stops drawing the danmakus
        // and leaves the view's visibility as it is.
        setVisibility(INVISIBLE);
    }

    public void release() {
        running = false;
        prepared = false;
        paused = false;
        items.clear();
        invalidate();
    }

    /** ms on the view's clock (0 before start). */
    public long getCurrentTime() {
        if (!running) {
            return 0;
        }
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - clockBase;
    }

    public void addDanmaku(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        items.add(new Item(item));
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running || getWidth() == 0) {
            return;
        }
        long now = getCurrentTime();
        long crossTime = (long) (CROSS_TIME_MS * config.getScrollSpeedFactor());
        boolean waiting = false;
        Iterator<Item> iterator = items.iterator();
        while (iterator.hasNext()) {
            Item item = iterator.next();
            BaseDanmaku danmaku = item.danmaku;
            long elapsed = now - danmaku.getTime();
            if (elapsed < 0) {
                waiting = true;
                continue;
            }
            if (danmaku.textSize > 0) {
                textPaint.setTextSize(danmaku.textSize);
            }
            String text = danmaku.text == null ? "" : danmaku.text.toString();
            float textWidth = textPaint.measureText(text) + 2 * danmaku.padding;
            float x = getWidth() - (getWidth() + textWidth) * elapsed / crossTime;
            if (x + textWidth < 0) {
                iterator.remove();
                continue;
            }
            float rowHeight = textPaint.getTextSize() + 2 * danmaku.padding;
            int rows = Math.max(1, (int) (getHeight() / rowHeight));
            if (item.row < 0) {
                // This stub hands out rows in turn, so danmakus can overlap, whereas the library
                // puts each one on a line where it does not collide with the others.
                item.row = nextRow % rows;
                nextRow++;
            }
            float top = item.row * rowHeight;
            float baseline = top + danmaku.padding - textPaint.ascent();
            textPaint.setColor(danmaku.textColor);
            if (danmaku.textShadowColor != 0) {
                textPaint.setShadowLayer(2, 1, 1, danmaku.textShadowColor);
            } else {
                textPaint.clearShadowLayer();
            }
            canvas.drawText(text, x + danmaku.padding, baseline, textPaint);
            if (danmaku.borderColor != 0) {
                borderPaint.setColor(danmaku.borderColor);
                canvas.drawRect(x, top, x + textWidth, top + rowHeight, borderPaint);
            }
            waiting = true;
        }
        if (waiting && !paused) {
            postInvalidateOnAnimation();
        }
    }
}
