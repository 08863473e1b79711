/*
 * Binds team members, showing the nickname and a formatted join time. Each member's subordinate
 * count is shown or hidden for the whole list by the flag given at construction.
 */
package cn.com.telnevan.i.adapter.distribution;

import android.content.Context;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_account.distribution.MyTeam;
import cn.com.telnevan.i.utils.AppUtils;

/**
 * 团员列表。最后一级团员没有下级，不显示下级人数
 */
public class MyDistributionTeamAdapter extends CommonAdapter<MyTeam.TeamMember> {

    /**
     * Fixed for the adapter's lifetime; every row uses the same value.
     */
    private boolean mShowCount;

    /**
     * @param showCount 是否显示团员的下级人数
     */
    public MyDistributionTeamAdapter(Context context, boolean showCount) {
        super(context, R.layout.layout_team_member_item);
        mShowCount = showCount;
    }

    @Override
    protected void convert(BaseViewHolder holder, MyTeam.TeamMember item, int position) {
        holder.setText(R.id.text_view_member_name, item.nick)
                .setText(R.id.text_view_member_time, "加入时间 : " + AppUtils.formatTime(item.createTime));
        // Visibility is set on every bind so a recycled row never keeps a stale state. The count
        // text is written only when it will be seen, for example "下级 3 人" for a count of 3.
        holder.setVisible(R.id.text_view_member_count, mShowCount);
        if (mShowCount) {
            holder.setText(R.id.text_view_member_count, "下级 " + item.subordinateCount + " 人");
        }
    }
}
