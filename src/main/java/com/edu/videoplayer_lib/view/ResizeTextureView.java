/*
 * A TextureView that sizes itself to the video aspect ratio, as large as the parent's measure spec
 * allows. setVideoSize stores a new size and asks for a new layout only when it changes. Until
 * both video sides are known, the view takes the full spec size.
 */
package com.edu.videoplayer_lib.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 按视频宽高比缩放的 TextureView：在父布局给的范围内尽量大，保持比例（视频尺寸未知时铺满）
 */
public class ResizeTextureView extends TextureView {

    /**
     * Zero sides mean the video size is unknown, and onMeasure then fills the spec.
     */
    private Point videoSize = new Point(0, 0);

    public ResizeTextureView(Context context) {
        super(context);
    }

    public ResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(Point videoSize) {
        // Null or equal sizes are ignored, so repeated calls cause no extra layout pass.
        if (videoSize != null && !this.videoSize.equals(videoSize)) {
            this.videoSize = videoSize;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED, which skips the scaling below.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (videoSize.x > 0 && videoSize.y > 0 && width > 0 && height > 0) {
            // 按较紧的一边缩放，例如 1280x720 的视频放进 1080x1080 得到 1080x607
            if (videoSize.x * height > width * videoSize.y) {
                height = width * videoSize.y / videoSize.x;
            } else {
                width = height * videoSize.x / videoSize.y;
            }
        }
        setMeasuredDimension(width, height);
    }
}
