/*
 * Supplies images to Html.fromHtml by returning an empty URLDrawable at once and filling it later.
 * OkGo downloads the bitmap asynchronously; its callback then stores the bitmap in the drawable,
 * sizes the bounds to the bitmap and re-sets the TextView's own text so the line layout is
 * measured again with the real image size.
 */
package cn.com.telnevan.i.view.htmltextview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络图片加载
 * 用法：
 * editText.setText(Html.fromHtml(htmlString, imgGetter, null));
 */
public class URLImageGetter implements Html.ImageGetter {
    TextView mTextView;

    public URLImageGetter(TextView mTextView) {
        this.mTextView = mTextView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final URLDrawable urlDrawable = new URLDrawable();
        try {
            OkGo.<Bitmap>get(source).execute(new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap, Call call, Response response) {
                    urlDrawable.bitmap = bitmap;
                    urlDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    mTextView.invalidate();
                    // Re-setting the same text makes the TextView lay out again; invalidate alone
                    // only redraws, keeping the bounds the drawable had when the text was first
                    // laid out.
                    mTextView.setText(mTextView.getText());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlDrawable;
    }
}
