/*
 * Fixed answers for the current build: flag methods return constants (only isEdu returns true),
 * getMainStudyCenterPos returns 2, and a helper sets a Fresco SimpleDraweeView's placeholder image
 * to R.mipmap.home_placeholder.
 */
package cn.com.telnevan.i.utils;

import cn.com.telnevan.i.R;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class FlavorUtils {

    public static boolean isEdu() {
        return true;
    }

    public static boolean isSNIE() {
        return false;
    }

    public static boolean isZK() {
        return false;
    }

    public static boolean isJYYKT() {
        return false;
    }

    public static boolean isJXUT() {
        return false;
    }

    public static boolean isCei() {
        return false;
    }

    public static int getMainStudyCenterPos() {
        return 2;
    }

    public static void changePlaceholderImage(SimpleDraweeView simpleDraweeView) {

        // The hierarchy is read, changed and set back on the view so the new placeholder is
        // applied.
        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
        hierarchy.setPlaceholderImage(R.mipmap.home_placeholder);
        simpleDraweeView.setHierarchy(hierarchy);
    }

}
