/* Stand-in for the app's copy of the imagepicker library (not served): the one helper the app
 * uses, showing an image URI in a Fresco SimpleDraweeView. */
package com.lzy.imagepicker;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

public class Utils {

    /**
     * Shows uri in the view. width/height are the caller's view size (0 before layout); the
     * drawee scales the image to the view itself, so they are not needed here.
     */
    public static void setImageSrc(SimpleDraweeView view, Uri uri, int width, int height) {
        view.setImageURI(uri);
    }
}
