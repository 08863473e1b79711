/*
 * A frame layout that switches between content and four status views. Content is its own children
 * from the layout; the status views are a loading overlay, an empty view, an error view and a
 * no-network view, each built on first use. Each show method records the status and calls
 * switchTo, which hides every status view, shows or hides all content children, and then shows the
 * chosen view. Status views are added as GONE, and isStatusView tells them apart from content by
 * identity. Retry taps in the empty, error and no-network views all go to one shared listener.
 */
package cn.com.telnevan.i.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 多状态布局：内容、加载中、空数据、加载失败、无网络
 * 布局文件中的子View为内容，其他状态的View在代码中创建
 */
public class MultiStatusLayout extends FrameLayout {

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_NETWORK = 4;

    /**
     * The constructor creates no status views, so the layout first shows only its own children.
     */
    private int mViewStatus = STATUS_CONTENT;

    private View mLoadingView;
    private LinearLayout mEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private Button mEmptyRetry;
    private View mErrorView;
    private View mNoNetworkView;

    /**
     * Read at click time, so it can be set before or after the status views exist.
     */
    private OnClickListener mOnRetryClickListener;

    public MultiStatusLayout(Context context) {
        this(context, null);
    }

    public MultiStatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 当前状态：0内容 1加载中 2空 3错误 4无网络
     */
    public int getViewStatus() {
        return mViewStatus;
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        mOnRetryClickListener = onRetryClickListener;
    }

    /**
     * The empty-view setters build the empty view without showing it, so its text and image can be
     * set before showEmpty.
     */
    public void setEmptyContent(String content) {
        ensureEmptyView();
        mEmptyText.setText(content);
    }

    public void setEmptyImage(int resId) {
        ensureEmptyView();
        mEmptyImage.setImageResource(resId);
        mEmptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * 空界面按钮文字，设置后空界面显示按钮，点击回调重试监听
     */
    public void setEmptyRetryContent(String content) {
        ensureEmptyView();
        mEmptyRetry.setText(content);
        // An empty or null string hides the button again.
        mEmptyRetry.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void showContent() {
        mViewStatus = STATUS_CONTENT;
        switchTo(null);
    }

    public void showLoading() {
        mViewStatus = STATUS_LOADING;
        if (mLoadingView == null) {
            ProgressBar progressBar = new ProgressBar(getContext());
            FrameLayout frame = new FrameLayout(getContext());
            // The clickable overlay consumes touches so they do not reach the content beneath.
            frame.setClickable(true);
            frame.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mLoadingView = frame;
            addStatusView(mLoadingView);
        }
        // 加载中覆盖在内容之上
        hideStatusViews();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.bringToFront();
    }

    /**
     * 停止加载：只隐藏加载View，其他状态保持
     */
    public void stopLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        // If another show method ran after showLoading, the status is no longer loading and only
        // the overlay is hidden here.
        if (mViewStatus == STATUS_LOADING) {
            mViewStatus = STATUS_CONTENT;
            switchTo(null);
        }
    }

    public void showEmpty() {
        mViewStatus = STATUS_EMPTY;
        ensureEmptyView();
        switchTo(mEmptyView);
    }

    public void showError() {
        mViewStatus = STATUS_ERROR;
        if (mErrorView == null) {
            // The error and no-network views are built once with fixed messages and reused on
            // later calls.
            mErrorView = buildMessageView("加载失败，点击重试");
            addStatusView(mErrorView);
        }
        switchTo(mErrorView);
    }

    public void showNoNetwork() {
        mViewStatus = STATUS_NO_NETWORK;
        if (mNoNetworkView == null) {
            mNoNetworkView = buildMessageView("网络连接失败，点击重试");
            addStatusView(mNoNetworkView);
        }
        switchTo(mNoNetworkView);
    }

    /**
     * Null shows content; a status view hides all content children. After showError, for example,
     * the content and the loading overlay are GONE and only mErrorView is visible.
     */
    private void switchTo(View statusView) {
        hideStatusViews();
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        // Content is found by excluding status views rather than by a stored list, so any child
        // added to the layout counts as content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isStatusView(child)) {
                continue;
            }
            // 布局中的子View即内容
            child.setVisibility(statusView == null ? View.VISIBLE : View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isStatusView(View view) {
        return view == mLoadingView || view == mEmptyView || view == mErrorView || view == mNoNetworkView;
    }

    private void hideStatusViews() {
        if (mEmptyView != null) mEmptyView.setVisibility(View.GONE);
        if (mErrorView != null) mErrorView.setVisibility(View.GONE);
        if (mNoNetworkView != null) mNoNetworkView.setVisibility(View.GONE);
    }

    private void addStatusView(View view) {
        // Added as GONE, so building a status view does not change the screen until a show method
        // picks it.
        view.setVisibility(View.GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void ensureEmptyView() {
        if (mEmptyView != null) {
            return;
        }
        mEmptyView = new LinearLayout(getContext());
        mEmptyView.setOrientation(LinearLayout.VERTICAL);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setClickable(true);
        mEmptyImage = new ImageView(getContext());
        mEmptyImage.setVisibility(View.GONE);
        mEmptyView.addView(mEmptyImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEmptyText = new TextView(getContext());
        mEmptyText.setGravity(Gravity.CENTER);
        mEmptyText.setText("暂无数据");
        mEmptyText.setPadding(0, dp(12), 0, dp(12));
        mEmptyView.addView(mEmptyText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEmptyRetry = new Button(getContext());
        mEmptyRetry.setVisibility(View.GONE);
        mEmptyRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRetryClickListener != null) {
                    mOnRetryClickListener.onClick(v);
                }
            }
        });
        mEmptyView.addView(mEmptyRetry, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addStatusView(mEmptyView);
    }

    /**
     * 错误/无网络界面：提示文字，点击整个界面重试
     */
    private View buildMessageView(String message) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(message);
        layout.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRetryClickListener != null) {
                    mOnRetryClickListener.onClick(v);
                }
            }
        });
        return layout;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
