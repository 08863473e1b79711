/*
 * Binds BannerData items to banner pages. createView builds one Fresco SimpleDraweeView with a 300
 * ms fade, FIT_XY stretching and a placeholder image, and UpdateUI loads the bean's image address
 * into that view. createView must run before UpdateUI, because the field is only assigned there.
 */
package cn.com.telnevan.i.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.BannerData;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

public class BannerImageHolderView implements Holder<BannerData> {

    /**
     * Each holder owns exactly one view, created in createView and reused by every UpdateUI call.
     */
    private SimpleDraweeView mSimpleDraweeView;

    @Override
    public View createView(Context context) {
        mSimpleDraweeView = new SimpleDraweeView(context);
        GenericDraweeHierarchy hierarchy
                = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(300)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.icon_placeholder))
                .build();
        mSimpleDraweeView.setHierarchy(hierarchy);
        return mSimpleDraweeView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerData bean) {
        mSimpleDraweeView.setImageURI(Uri.parse(bean.getImage()));
    }
}
