/*
 * Wraps Glide so app code calls GlideApp.with(context), which passes the context straight to
 * Glide.with.
 */
package cn.com.telnevan.i;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * 应用内的Glide入口（与Glide注解处理器生成的GlideApp用法一致）
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
