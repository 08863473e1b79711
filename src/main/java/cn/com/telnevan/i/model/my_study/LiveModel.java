/*
 * Asks the live service over HTTP for a channel's information and its broadcast status, both keyed
 * by the channel id and tagged with this model. Each response is parsed into its bean and judged
 * by the body's code field, not by the HTTP status: a null body or a code other than 200 goes to
 * onFail. The status check also rejects states outside the ones it accepts. Transport errors run
 * the base error handling and then call onFail with the response.
 */
package cn.com.telnevan.i.model.my_study;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_study.cws.LiveChannelData;
import cn.com.telnevan.i.bean.my_study.cws.LiveChannelStatus;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.Urls;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class LiveModel extends BaseModel {
    /**
     * The channel id becomes the last path segment after URL_CHANNEL_INFO.
     */
    public void getChannelData(String channelId, LoadObjectListener<LiveChannelData> listener) {
        OkGo.get(Urls.URL_CHANNEL_INFO + "/" + channelId)
                .tag(this)
                .execute(new JsonCallback<LiveChannelData>() {
                    @Override
                    public void onSuccess(LiveChannelData liveChannelData, Call call, Response response) {
                        // A body with code 200 is passed on whole, and the caller reads the
                        // channel fields from it.
                        if (liveChannelData == null || liveChannelData.code != 200) {
                            listener.onFail(response);
                        } else {
                            listener.onSuccess(liveChannelData);
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        listener.onFail(response);
                    }
                });
    }

    /**
     * Unlike getChannelData, this puts the id into a format template, so LIVE_CHAT_STATUS must
     * hold a specifier for it.
     */
    public void checkLiveStatus(String channelId, LoadObjectListener<LiveChannelStatus> listener) {
        OkGo.get(String.format(Urls.LIVE_CHAT_STATUS, channelId))
                .tag(this)
                .execute(new JsonCallback<LiveChannelStatus>() {
                    @Override
                    public void onSuccess(LiveChannelStatus liveChannelStatus, Call call, Response response) {
                        // Only status 1 or 3 counts as success; every other status is reported as
                        // a failure. A code of 200 without data is also a failure.
                        if (liveChannelStatus == null || liveChannelStatus.code != 200 || liveChannelStatus.data == null || (liveChannelStatus.data.status != 1 && liveChannelStatus.data.status != 3)) {
                            listener.onFail(response);
                        } else {
                            listener.onSuccess(liveChannelStatus);
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        listener.onFail(response);
                    }
                });
    }

}
