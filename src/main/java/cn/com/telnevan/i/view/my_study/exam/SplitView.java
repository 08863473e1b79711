/*
 * Vertical layout whose first three children are a top pane, a drag handle, and a bottom pane.
 * Dragging the handle sets the top pane to a fixed pixel height, while the bottom pane is switched
 * to weight 1 with zero height so it takes what is left. Sizes are computed from this layout's
 * height minus padding and the caller-set timerHeight.
 */
package cn.com.telnevan.i.view.my_study.exam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 上下分屏布局：子View依次为 主内容（题干）、拖动条、副内容（小题）
 * 拖动中间的拖动条调整上下两部分高度
 */
public class SplitView extends LinearLayout implements View.OnTouchListener {

    /**
     * 题干与小题内容相同（不需要分屏显示题干）
     */
    public boolean isSame;
    /**
     * 计时器占用的高度，计算可用高度时扣除
     */
    public int timerHeight;

    /**
     * Floor for the top pane, so no drag or call can give it a negative height.
     */
    private static final int MIN_CONTENT_HEIGHT = 0;

    private int mLastY;

    public SplitView(Context context) {
        this(context, null);
    }

    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the handle gets its touch listener here; a
        // SplitView filled from code gets none.
        View handle = getHandle();
        if (handle != null) {
            handle.setOnTouchListener(this);
        }
    }

    private View getPrimaryContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getHandle() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private View getSecondaryContent() {
        return getChildCount() > 2 ? getChildAt(2) : null;
    }

    private int getAvailableHeight() {
        // Example: height 1600 with top and bottom padding of 20 each and timerHeight 100 gives
        // 1460.
        return getHeight() - getPaddingTop() - getPaddingBottom() - timerHeight;
    }

    /**
     * 主内容最大化，只给拖动条留下 handleHeight 的高度
     */
    public void maximizePrimaryContent(int handleHeight) {
        setPrimaryContentHeight(getAvailableHeight() - handleHeight);
    }

    /**
     * 副内容最大化，主内容收起，只保留拖动条 handleHeight 的高度
     */
    public void maximizeSecondaryContent(int handleHeight) {
        // handleHeight is not used here; the top pane simply collapses to zero and the bottom
        // pane's weight takes the rest.
        setPrimaryContentHeight(MIN_CONTENT_HEIGHT);
    }

    private void setPrimaryContentHeight(int height) {
        View primary = getPrimaryContent();
        if (primary == null) {
            return;
        }
        // Only the lower bound is applied here; callers cap the upper end.
        height = Math.max(MIN_CONTENT_HEIGHT, height);
        ViewGroup.LayoutParams lp = primary.getLayoutParams();
        // Weight is zeroed so LinearLayout uses the fixed pixel height for the top pane instead of
        // sharing space.
        if (lp instanceof LayoutParams) {
            ((LayoutParams) lp).weight = 0;
        }
        lp.height = height;
        primary.setLayoutParams(lp);
        View secondary = getSecondaryContent();
        if (secondary != null) {
            ViewGroup.LayoutParams slp = secondary.getLayoutParams();
            if (slp instanceof LayoutParams) {
                // 副内容占满剩余空间
                ((LayoutParams) slp).weight = 1;
                slp.height = 0;
                secondary.setLayoutParams(slp);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches from any view other than the handle are left unhandled.
        if (view != getHandle()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used because the handle moves while dragging, which would shift
                // coordinates taken relative to it.
                mLastY = (int) event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getRawY();
                View primary = getPrimaryContent();
                if (primary != null) {
                    int max = getAvailableHeight() - view.getHeight();
                    // The new top height is the current height plus finger travel, capped so the
                    // handle still fits. For example, a top of 500 with a move from 900 to 960
                    // gives 560 when that is under the cap.
                    setPrimaryContentHeight(Math.min(max, primary.getHeight() + y - mLastY));
                }
                mLastY = y;
                return true;
            default:
                // Claiming every other action keeps the rest of the gesture on the handle.
                return true;
        }
    }
}
