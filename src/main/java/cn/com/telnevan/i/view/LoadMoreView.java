/*
 * A list footer that shows one of three states: loading, with a spinner and text; end of data,
 * with text only; or empty, with an optional image and message. The constructor builds a vertical
 * layout of an image above a row that holds a progress bar and a text view, then starts in the
 * empty state. Each setLoad method records the state and sets the visibility and text of those
 * children. setLoadEmptyContent and setEmptyImage store the empty-state content and redraw it only
 * while the view is already empty.
 */
package cn.com.telnevan.i.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表底部加载更多View（放在HeaderAndFooterWrapperAdapter的尾部）
 * 状态：0 可加载更多（加载中），1 已加载全部，-1 无数据
 */
public class LoadMoreView extends LinearLayout {

    public static final int LOAD_EMPTY = -1;
    public static final int LOAD_MORE = 0;
    public static final int LOAD_END = 1;

    /**
     * Holds one of the three constants; the empty-content setters read it to decide whether to
     * redraw right away.
     */
    private int mLoadType = LOAD_EMPTY;

    private ProgressBar mProgressBar;
    private TextView mTextView;
    private ImageView mEmptyImage;
    private String mLoadEmptyContent = "";
    private boolean mHasEmptyImage;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // RecyclerView layout params let the view be added directly as a RecyclerView item that
        // fills the width.
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        int padding = dp(10);
        setPadding(padding, padding, padding, padding);

        mEmptyImage = new ImageView(context);
        mEmptyImage.setVisibility(GONE);
        addView(mEmptyImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout line = new LinearLayout(context);
        line.setOrientation(HORIZONTAL);
        line.setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context);
        int size = dp(20);
        line.addView(mProgressBar, new LayoutParams(size, size));
        mTextView = new TextView(context);
        mTextView.setPadding(dp(8), 0, 0, 0);
        line.addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(line, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setLoadEmpty();
    }

    public int getLoadType() {
        return mLoadType;
    }

    /**
     * 还有更多数据：显示加载中
     */
    public void setLoadMore() {
        mLoadType = LOAD_MORE;
        mEmptyImage.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
        mTextView.setText("正在加载...");
        mTextView.setVisibility(VISIBLE);
    }

    /**
     * 已加载全部
     */
    public void setLoadEnd() {
        mLoadType = LOAD_END;
        mEmptyImage.setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
        mTextView.setText("没有更多了");
        mTextView.setVisibility(VISIBLE);
    }

    /**
     * 无数据：显示空提示（图片和文字，若设置过）
     */
    public void setLoadEmpty() {
        mLoadType = LOAD_EMPTY;
        mProgressBar.setVisibility(GONE);
        mEmptyImage.setVisibility(mHasEmptyImage ? VISIBLE : GONE);
        mTextView.setText(mLoadEmptyContent);
        // The text view is hidden when no empty message is set, so an empty state with no content
        // shows only the image, or nothing at all.
        mTextView.setVisibility(mLoadEmptyContent == null || mLoadEmptyContent.length() == 0 ? GONE : VISIBLE);
    }

    public void setLoadEmptyContent(String content) {
        mLoadEmptyContent = content;
        if (mLoadType == LOAD_EMPTY) {
            setLoadEmpty();
        }
    }

    public void setEmptyImage(int resId) {
        mEmptyImage.setImageResource(resId);
        // The flag is never cleared, so once an image is set it appears in every later empty
        // state.
        mHasEmptyImage = true;
        if (mLoadType == LOAD_EMPTY) {
            setLoadEmpty();
        }
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates the result; at density 2.0, dp(10) returns 20.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
