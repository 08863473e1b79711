/*
 * A helper that shows an image in a SimpleDraweeView. It builds a Fresco request, downscaled only
 * when both target sizes are given, and swaps in a new controller.
 */
package cn.com.telnevan.i.exam_gk.other;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco 加载图片的辅助类
 */
public class FrescoHelper {

    /**
     * 按目标尺寸解码并显示图片，宽高不大于 0 时按原图加载
     *
     * @param imageView 显示图片的控件
     * @param uri       图片地址（网络地址，本地地址等）
     * @param reqWidth  目标宽度
     * @param reqHeight 目标高度
     */
    public static void setImageSrc(SimpleDraweeView imageView, Uri uri, int reqWidth, int reqHeight) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Both sizes must be positive. For example, (200, 0) skips resizing and decodes the full
        // image.
        if (reqWidth > 0 && reqHeight > 0) {
            builder.setResizeOptions(new ResizeOptions(reqWidth, reqHeight));
        }
        ImageRequest request = builder.build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController())
                .build();
        imageView.setController(controller);
    }
}
