/*
 * Handles joining the distribution program and reading the related account data. The checks and
 * join calls share BaseBeanCallback, which maps a BaseBean's Success and Msg onto the listener.
 * autoJoinDistribution and joinDistribution call the same URL and differ only in whether
 * invitationCode is sent. showSuperiorInfo only checks that a reply was parsed. loadMyAccountInfo
 * also requires Success and stores the result in BaseApplication before telling its listener.
 */
package cn.com.telnevan.i.model.distribution;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_account.distribution.MyDistributionAccountInfo;
import cn.com.telnevan.i.bean.my_account.distribution.SuperiorInfo;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.Urls;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 加入分销（推广员）
 */
public class JoinDistributionModel extends BaseModel {

    /**
     * 是否符合自动加入分销的条件，符合时 onSuccess
     */
    public void isAutoJoin(final LoadObjectListener<BaseBean> listener) {
        OkGo.get(Urls.URL_AUTO_JOIN_DISTRIBUTION)
                .tag(this)
                .execute(new BaseBeanCallback(listener));
    }

    /**
     * 不填引荐码直接加入
     */
    public void autoJoinDistribution(final LoadObjectListener<BaseBean> listener) {
        // The request has no invitationCode parameter; that absence is what separates it from
        // joinDistribution on the same URL.
        OkGo.get(Urls.URL_INVITATION_CODE)
                .tag(this)
                .execute(new BaseBeanCallback(listener));
    }

    /**
     * 使用引荐码加入
     */
    public void joinDistribution(String inviteCode, final LoadObjectListener<BaseBean> listener) {
        OkGo.get(Urls.URL_INVITATION_CODE)
                .tag(this)
                .params("invitationCode", inviteCode)
                .execute(new BaseBeanCallback(listener));
    }

    /**
     * 引荐码对应的上级信息
     */
    public void showSuperiorInfo(String inviteCode, final LoadObjectListener<SuperiorInfo> listener) {
        OkGo.get(Urls.URL_INVITATION_CODE_SUPERITOR_INFO)
                .tag(this)
                .params("invitationCode", inviteCode)
                .execute(new JsonCallback<SuperiorInfo>() {
                    @Override
                    public void onSuccess(SuperiorInfo superiorInfo, Call call, Response response) {
                        // Only a null parse counts as a failure here; the reply's own status flag
                        // is not checked.
                        if (superiorInfo == null) {
                            listener.onFail(response);
                        } else {
                            listener.onSuccess(superiorInfo);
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
     * 分销账户信息（引荐码、邀请链接、分销商品），取到后存入 BaseApplication；未加入分销时引荐码为空
     */
    public void loadMyAccountInfo(final LoadObjectListener<MyDistributionAccountInfo> listener) {
        OkGo.get(Urls.MY_DISTRIBUTION_ACCOUNT_INFO)
                .tag(this)
                .execute(new JsonCallback<MyDistributionAccountInfo>() {
                    @Override
                    public void onSuccess(MyDistributionAccountInfo info, Call call, Response response) {
                        if (info != null && info.Success) {
                            // The cache is filled before the listener runs, so listener code that
                            // reads BaseApplication sees the new info; a failed load leaves the
                            // previous cached value in place.
                            BaseApplication.getInstance().setMyDistributionAccountInfo(info);
                            listener.onSuccess(info);
                        } else {
                            listener.onFail(response);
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
     * Success 为 true 时 onSuccess；否则 onFail，并带上服务器的提示（有的话）
     */
    private static class BaseBeanCallback extends JsonCallback<BaseBean> {
        /**
         * One callback instance belongs to one request and holds that request's listener.
         */
        private final LoadObjectListener<BaseBean> listener;

        BaseBeanCallback(LoadObjectListener<BaseBean> listener) {
            super(BaseBean.class);
            this.listener = listener;
        }

        @Override
        public void onSuccess(BaseBean bean, Call call, Response response) {
            if (bean != null && bean.Success) {
                listener.onSuccess(bean);
            } else if (bean != null && bean.Msg != null && bean.Msg.length() > 0) {
                listener.onFail(response, bean.Msg);
            } else {
                listener.onFail(response);
            }
        }

        @Override
        public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(call, response, e);
            // Network errors never carry a message and always use the one-argument onFail.
            listener.onFail(response);
        }
    }
}
