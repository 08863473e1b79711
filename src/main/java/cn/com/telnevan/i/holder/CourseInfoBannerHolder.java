/*
 * Builds the course detail banner page from an inflated layout that holds a video player and an
 * image view, then fills it with the course video. createView clears the player library's static
 * live flag and gives the image view a placeholder. UpdateUI always hides that image view and
 * shows the player, using the banner's LinkUrl as the source and DefaultPic as the cover.
 */
package cn.com.telnevan.i.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.telnevan.i.GlideApp;
import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.BannerData;
import cn.com.telnevan.i.utils.FlavorUtils;

import com.bigkoo.convenientbanner.holder.Holder;
import com.edu.videoplayer_lib.VideoPlayerManager;
import com.edu.videoplayer_lib.player.VideoPlayerStandard;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

public class CourseInfoBannerHolder implements Holder<BannerData>{

    public static final String TYPE_PHOTO = "img";
    public static final String TYPE_VIDEO = "video";

    public String type;
    public SimpleDraweeView imgView;
    public VideoPlayerStandard videoView;
    public View holderView;

    @Override
    public View createView(Context context) {
        // 关闭直播模式
        VideoPlayerManager.IS_LIVE = false;

        // Inflated with no parent, so layout params declared on the layout's root are not applied
        // and the banner library attaches the returned view itself.
        holderView = LayoutInflater.from(context).inflate(R.layout.layout_course_info_holder,null);
        videoView = (VideoPlayerStandard) holderView.findViewById(R.id.video);
        imgView = (SimpleDraweeView) holderView.findViewById(R.id.img);

        // 设置占位图 占位图处理
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(300)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.home_placeholder))
                .build();
        imgView.setHierarchy(hierarchy);
        FlavorUtils.changePlaceholderImage(imgView);

        return holderView;
    }


    @Override
    public void UpdateUI(Context context, int position, BannerData data) {
        imgView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.startBtnRes = R.mipmap.ic_class_st;    // 播放按钮样式修改
        videoView.setUpNormal(data.LinkUrl,1,0,"");
        videoView.imgCover.setVisibility(View.VISIBLE);
        // Glide shows the large placeholder on the cover until DefaultPic loads, while the image
        // view configured in createView stays hidden.
        GlideApp.with(context).load(data.DefaultPic).placeholder(R.mipmap.home_placeholder_big).into(videoView.imgCover);
    }
}
