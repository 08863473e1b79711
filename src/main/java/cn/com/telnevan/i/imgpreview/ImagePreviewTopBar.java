/*
 * Top bar for the image preview screen. It inflates its layout into itself, forwards back-icon
 * taps to an optional listener, and exposes setters for the page label's text and visibility.
 */
package cn.com.telnevan.i.imgpreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telnevan.i.R;

/**
 * 图片预览的 top bar
 */

public class ImagePreviewTopBar extends RelativeLayout {

    private View mView;
    private ImageView mImgBack;
    private TextView mPageNum;
    private OnBackListener onBackListener;

    public ImagePreviewTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mView = LayoutInflater.from(context).inflate(R.layout.layout_image_preview_top_bar, this);
        mImgBack = (ImageView) mView.findViewById(R.id.img_back);
        mPageNum = (TextView) mView.findViewById(R.id.pageTextId);

        mImgBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping back does nothing.
                if (onBackListener != null) {
                    onBackListener.onClick(v);
                }
            }
        });
    }

    public void setPageNum(String pageNum) {
        mPageNum.setText(pageNum);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setPageNumVisible(int visible) {
        mPageNum.setVisibility(visible);
    }

    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    /**
     * Package-private, so only code in this package can implement it and register a back handler.
     */
    interface OnBackListener {
        void onClick(View view);
    }
}
