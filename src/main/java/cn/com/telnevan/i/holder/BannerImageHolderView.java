/*
 * Supplies the banner carousel with rounded image pages. createView builds one image view per
 * holder and keeps it in a field, and UpdateUI later loads the page's picture into that same view,
 * so createView must run first.
 */
package cn.com.telnevan.i.holder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.BannerData;
import cn.com.telnevan.i.utils.FlavorUtils;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 首页 Banner ImageView
 */
public class BannerImageHolderView implements Holder<BannerData>{

    private SimpleDraweeView mSimpleDraweeView;

    @Override
    public View createView(Context context) {
        // 设置占位图 占位图处理
        mSimpleDraweeView = new SimpleDraweeView(context);
        // Images fade in over 300 ms and are stretched to fill the view, with corners rounded by
        // 25. Until loading ends, the placeholder is fitted inside the view without being
        // enlarged.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(300)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setRoundingParams(RoundingParams.fromCornersRadius(25))
                .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.home_placeholder))
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .build();
        mSimpleDraweeView.setHierarchy(hierarchy);
        FlavorUtils.changePlaceholderImage(mSimpleDraweeView);
        return mSimpleDraweeView;
    }

    @Override
    public void UpdateUI(Context context, final int position, BannerData data) {
        //数据绑定
        if (!TextUtils.isEmpty(data.DefaultPic)) {
            // An empty or null DefaultPic skips loading, so the view keeps its placeholder or the
            // picture it showed before.
            mSimpleDraweeView.setImageURI(Uri.parse(data.DefaultPic));
        }
    }
}
