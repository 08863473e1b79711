/*
 * Loads home-page banner entries from the widget data endpoint, filtered by group flag, website
 * code and profile code, and caches two ids from the reply. On success the listener gets the
 * source list. Transport errors bypass the listener and are posted on the RxBus as a
 * NetworkErrorEvent tagged for the home page banner.
 */
package cn.com.telnevan.i.modle;

import android.support.annotation.Nullable;

import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseModle;
import cn.com.telnevan.i.bean.BannerBean;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.ACache;
import cn.com.telnevan.i.utils.RxBus;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class BannerModle extends BaseModle {
    public void getBannerData(final LoadDataListener listener) {
        GetRequest quest = OkHttpUtils.get("http://portal.learning-site.example/portal/app/website/widget/params/field/data/list/1/100");
        quest.params("_group", "true")
                .params("website_code", "test")
                .params("profile_code", "__focus_images")
                .execute(new JsonCallback<BannerBean>() {
                    @Override
                    public void onSuccess(BannerBean bannerBean, Call call, Response response) {
                        ACache aCache = ACache.get(BaseApplication.getInstance());
                        // profileId and websiteId are stored before the success check, so they are
                        // cached even when success is false or sourceList is null.
                        aCache.put("profileId", bannerBean.profileId);
                        aCache.put("websiteId", bannerBean.websiteId);
                        if (bannerBean.success && bannerBean.sourceList != null) {
                            listener.onSuccess(bannerBean.sourceList);
                        } else {
                            listener.onFail(response);
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        // The listener gets no onFail here; whoever subscribes to
                        // NetworkErrorEvent handles the error.
                        RxBus.getDefault().post(new NetworkErrorEvent(response, e, "HomePageFragment", "HomePageFragmentBanner"));
                    }
                });
        list.add(quest);
    }
}
