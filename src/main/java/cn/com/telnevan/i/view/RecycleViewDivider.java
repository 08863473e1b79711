/*
 * An item decoration that reserves a thin strip after each RecyclerView child and paints it light
 * grey. getItemOffsets makes room below each child for HORIZONTAL or to its right for VERTICAL.
 * onDraw paints a rectangle in that space for each attached child, spanning the parent's padded
 * width or height.
 */
package cn.com.telnevan.i.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView分割线
 * orientation为LinearLayoutManager.HORIZONTAL时画横线（item之间上下分隔），VERTICAL时画竖线
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int mDividerHeight = 1;
    private int mOrientation;

    public RecycleViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager orientation constants are accepted; any other value
        // throws.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;
        // Half a density unit, but never less than one pixel: density 3.0 gives 1.5, truncated to
        // 1, and density 4.0 gives 2.
        mDividerHeight = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f));
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#E5E5E5"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Every child gets this offset, including the last, so a strip also follows the final
            // item.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        // The parent's padding is excluded, so dividers stop at its left and right padding.
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin, where the space reserved in
            // getItemOffsets lies, and is mDividerHeight tall.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + mDividerHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Same placement as drawHorizontal, turned sideways: just past the right margin,
            // spanning the parent's padded height.
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + mDividerHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
