/*
 * Declares the distribution-team contract, paged per team id passed as a String. refreshData leads
 * to resultTeamMember, while onLoadMoreTeamMember leads to addTeamMember until onLoadAll.
 * setTotalCount carries the member total, and getRxBusType tells the levels' pages apart.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_account.distribution.MyTeam;

import java.util.List;

/**
 * 分销：我的团队（按级别分页）
 */
public interface MyDistributionTeamContract {

    interface View extends BaseView<Presenter> {
        void resultTeamMember(List<MyTeam.TeamMember> result);

        void addTeamMember(List<MyTeam.TeamMember> result);

        void onLoadAll();

        void setTotalCount(int totalCount);

        /** 网络错误事件的类型，用于区分各级页面 */
        String getRxBusType();

        void showLoading();

        void closeLoading();
    }

    interface Presenter extends BasePresenter {
        void refreshData(String teamId);

        void onLoadMoreTeamMember(String teamId);

        void onDestroy();
    }
}
