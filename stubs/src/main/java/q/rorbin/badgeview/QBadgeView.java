/* Stand-in for BadgeView 1.1.x (q.rorbin, not served): draws a red badge over the top-right corner of the bound view. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

/**
 * bindTarget puts the badge in the target's overlay, so the target keeps its place in its parent;
 * the badge follows the target's size.
 */
public class QBadgeView extends View implements Badge {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BadgeDrawable badgeDrawable = new BadgeDrawable();
    private String badgeText;
    private boolean dot;
    private View targetView;
    private final OnLayoutChangeListener targetLayoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            refresh();
        }
    };

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Unlike BadgeView, which takes the target out of its parent and wraps it with the badge in a
     * new container view, this stub only adds a drawable to the target's overlay plus a layout
     * listener that resizes it. A second call moves both from the old target to the new one.
     */
    public Badge bindTarget(View targetView) {
        if (this.targetView != null) {
            this.targetView.getOverlay().remove(badgeDrawable);
            this.targetView.removeOnLayoutChangeListener(targetLayoutListener);
        }
        this.targetView = targetView;
        targetView.getOverlay().add(badgeDrawable);
        targetView.addOnLayoutChangeListener(targetLayoutListener);
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        if (badgeNumber < 0) {
            dot = true;
            badgeText = "";
        } else {
            dot = false;
            badgeText = badgeNumber == 0 ? null : (badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber));
        }
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        dot = false;
        this.badgeText = badgeText;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        refresh();
        return this;
    }

    private void refresh() {
        if (targetView != null) {
            badgeDrawable.setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
            targetView.invalidate();
        }
    }

    private boolean showing() {
        return dot || !TextUtils.isEmpty(badgeText);
    }

    /** The badge as drawn in the target's overlay. */
    private class BadgeDrawable extends Drawable {
        private final RectF badgeRect = new RectF();
        private final Rect textBounds = new Rect();

        @Override
        public void draw(Canvas canvas) {
            if (targetView == null || !showing()) {
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            float width = targetView.getWidth();
            float padding = 4 * density;
            if (dot) {
                float radius = 4 * density;
                canvas.drawCircle(width - radius - padding / 2, radius + padding / 2, radius, backgroundPaint);
                return;
            }
            textPaint.getTextBounds(badgeText, 0, badgeText.length(), textBounds);
            float height = textPaint.getTextSize() + padding;
            float badgeWidth = Math.max(height, textPaint.measureText(badgeText) + 2 * padding);
            badgeRect.set(width - badgeWidth, 0, width, height);
            canvas.drawRoundRect(badgeRect, height / 2, height / 2, backgroundPaint);
            canvas.drawText(badgeText, badgeRect.centerX(), badgeRect.centerY() + textBounds.height() / 2f, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            backgroundPaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            backgroundPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
