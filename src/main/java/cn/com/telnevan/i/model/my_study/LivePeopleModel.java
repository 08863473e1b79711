/*
 * Calls the live chat HTTP endpoints for one channel: it reads the current audience count and
 * posts heartbeats. The count request reports success, a server message or a plain failure through
 * LoadObjectListener. The heartbeat reports nothing back to the caller.
 */
package cn.com.telnevan.i.model.my_study;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_study.cws.LivePeopleBean;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class LivePeopleModel extends BaseModel {
    /**
     * 获取聊天室人数
     */
    public void getPeopleData(String channelId, LoadObjectListener<LivePeopleBean> listener) {
        // The channel id fills the format template of LIVE_CHAT_PEOPLE.
        OkGo.get(String.format(Urls.LIVE_CHAT_PEOPLE, channelId))
                .tag(this)
                .execute(new JsonCallback<LivePeopleBean>() {
                    @Override
                    public void onSuccess(LivePeopleBean peopleBean, Call call, Response response) {
                        // Success needs code 200. Otherwise the server's Msg, if any, is passed to onFail.
                        if (peopleBean == null) {
                            // A null body has no Msg to pass on, so only the response is reported.
                            listener.onFail(response);
                        } else if (peopleBean.code == 200) {
                            listener.onSuccess(peopleBean);
                        } else {
                            listener.onFail(response, peopleBean.Msg);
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
     * Posts cid with the channel id and i set to true as form parameters. Its callbacks do nothing
     * beyond the base error handling, so the caller never learns the outcome, and each call sends
     * a separate request.
     */
    public void postHeartbeat(String channelId) {
        OkGo.post(Urls.LIVE_CHAT_HEARTBEAT)
                .params("cid", channelId)
                .params("i", true)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                    }
                });
    }
}
