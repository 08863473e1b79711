/*
 * Placeholder image for HTML text that draws nothing until its public bitmap is set, then
 * stretches that bitmap into its current bounds.
 */
package cn.com.telnevan.i.view.htmltextview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

/**
 * Html图片占位Drawable，图片下载完成后设置bitmap再重绘
 */
public class URLDrawable extends BitmapDrawable {

    public Bitmap bitmap;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // A null source rect draws the whole bitmap; the filter flag smooths the scaling.
            canvas.drawBitmap(bitmap, null, getBounds(), mPaint);
        }
    }
}
