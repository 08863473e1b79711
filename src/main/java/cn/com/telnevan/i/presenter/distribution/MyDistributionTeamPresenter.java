/*
 * Loads a team's members page by page for the view. refreshData sets the page counter to 1 and
 * onLoadMoreTeamMember advances it; both then call load, which puts the page and team id into the
 * URL and sends a GET tagged with this presenter. The reply for page 1 replaces the view's list
 * and later pages are appended. A page shorter than PAGE_COUNT tells the view that all members
 * have loaded, and onDestroy cancels any request still tagged with this presenter.
 */
package cn.com.telnevan.i.presenter.distribution;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.bean.my_account.distribution.MyTeam;
import cn.com.telnevan.i.contract.MyDistributionTeamContract;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.Urls;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的团队：各级团员，每页10条
 */
public class MyDistributionTeamPresenter implements MyDistributionTeamContract.Presenter {
    /**
     * Page size used only by the end-of-list check; it is not sent in the URL, so it has to equal
     * the number of rows the server returns per page.
     */
    private static final int PAGE_COUNT = 10;

    private MyDistributionTeamContract.View mView;
    /** 从1开始 */
    private int page = 1;

    public MyDistributionTeamPresenter(MyDistributionTeamContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void refreshData(String teamId) {
        page = 1;
        load(teamId);
    }

    @Override
    public void onLoadMoreTeamMember(String teamId) {
        page++;
        load(teamId);
    }

    private void load(String teamId) {
        // Captured so the callback knows which page it answers even if page has moved on before
        // the reply arrives, e.g. after two quick load-more calls.
        final int requestPage = page;
        String url = Urls.MY_DISTRIBUTION_TEAM.replace("%p", "" + requestPage).replace("%l", "" + teamId);
        OkGo.get(url)
                .tag(this)
                .execute(new JsonCallback<MyTeam>() {
                    @Override
                    public void onSuccess(MyTeam team, Call call, Response response) {
                        mView.closeLoading();
                        if (team == null || !team.Success) {
                            mView.onLoadAll();
                            return;
                        }
                        mView.setTotalCount(team.totalCount);
                        if (requestPage == 1) {
                            mView.resultTeamMember(team.members);
                        } else if (team.members != null) {
                            mView.addTeamMember(team.members);
                        }
                        // 不满一页即已全部加载
                        if (team.members == null || team.members.size() < PAGE_COUNT) {
                            mView.onLoadAll();
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        // Undoes the increment made by onLoadMoreTeamMember so the next load-more
                        // asks for the same page again. It is skipped for page 1 and when a later
                        // call has already moved page on: if page 3 fails after page has reached
                        // 4, page stays 4.
                        if (requestPage > 1 && page == requestPage) {
                            page--;
                        }
                        RxBus.getDefault().post(new NetworkErrorEvent(response, e, mView.getRxBusType()));
                    }
                });
    }

    @Override
    public void onDestroy() {
        OkGo.getInstance().cancelTag(this);
    }
}
