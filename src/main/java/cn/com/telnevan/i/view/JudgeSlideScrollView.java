/*
 * ScrollView that takes over a drag from its children only when the finger has moved vertically by
 * more than the touch slop and more than it moved horizontally. Horizontal swipes stay with the
 * children. It also reports each scroll position and its change to an optional listener.
 */
package cn.com.telnevan.i.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 判断滑动方向的ScrollView：只有竖直方向滑动才拦截（横向滑动交给子View，如轮播图），
 * 并回调滚动位置
 */
public class JudgeSlideScrollView extends ScrollView {

    private float mDownX, mDownY;
    private int mTouchSlop;
    private OnScrollListener mOnScrollListener;

    public JudgeSlideScrollView(Context context) {
        this(context, null);
    }

    public JudgeSlideScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public JudgeSlideScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The smallest move in pixels, scaled for this device, that counts as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // super still sees the DOWN so ScrollView records its own start point for later
                // drags. Returning false lets the children receive the gesture.
                super.onInterceptTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Example with a slop of 24: dx 40 and dy 20 is not intercepted, while dx 5 and dy
                // 30 is passed to super, whose answer is returned.
                if (dy > mTouchSlop && dy > dx) {
                    return super.onInterceptTouchEvent(ev);
                }
                return false;
            default:
                // UP, CANCEL and other actions get ScrollView's default handling.
                return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            // change is t - oldt: positive when scrolling further down the content, negative when
            // scrolling back up.
            mOnScrollListener.onScroll(t, t - oldt);
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        /**
         * @param scrollY 当前滚动距离
         * @param change  本次变化量
         */
        void onScroll(int scrollY, int change);
    }
}
