/*
 * Adapter that lets the ImagePicker library load local image files through Glide, with requests
 * tied to the given activity.
 */
package cn.com.telnevan.i.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * ImagePicker的图片加载器（Glide）
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // path is read as a local file path and turned into a file Uri. A null path throws
        // NullPointerException in the File constructor.
        RequestBuilder<Drawable> builder = Glide.with(activity).load(Uri.fromFile(new File(path)));
        // The size override is applied only when both sizes are positive. Otherwise Glide sizes
        // the image from the target view.
        if (width > 0 && height > 0) {
            builder = builder.override(width, height);
        }
        builder.into(imageView);
    }

    /**
     * Left empty, so no memory cache is cleared here.
     */
    @Override
    public void clearMemoryCache() {
    }
}
