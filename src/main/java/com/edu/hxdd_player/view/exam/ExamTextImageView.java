package com.edu.hxdd_player.view.exam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示试题内容（HTML，可含图片）的文本控件。图片在后台下载，下载完成后重新显示内容。
 */
public class ExamTextImageView extends AppCompatTextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Drawable> images = new HashMap<>();
    private String content;

    public ExamTextImageView(Context context) {
        super(context);
    }

    public void setDisplayContent(String content) {
        this.content = content;
        show();
    }

    private void show() {
        if (content == null) {
            setText("");
            return;
        }
        Html.ImageGetter getter = source -> {
            if (!images.containsKey(source)) {
                loadImage(source);
            }
            return images.get(source);
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY, getter, null));
        } else {
            setText(Html.fromHtml(content, getter, null));
        }
    }

    private void loadImage(final String source) {
        // 占位，避免重复下载
        images.put(source, null);
        new Thread(() -> {
            try (InputStream in = new URL(source).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) return;
                handler.post(() -> {
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    images.put(source, drawable);
                    show();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
