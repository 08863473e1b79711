/*
 * Fills the header's ranking block from a list of rank entries. Each bind empties the container
 * and shows the empty-state text when the list is null or empty. Otherwise it inflates one row per
 * entry showing its 1-based place, nickname, and subordinate count followed by " 人".
 */
package cn.com.telnevan.i.view.distribution;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.RecycleWrapperView;
import cn.com.telnevan.i.bean.my_account.distribution.Rankings;

import java.util.List;

/**
 * 我的收益页头部：下级人数排行榜
 */
public class RankingsView extends RecycleWrapperView<List<Rankings.RankBean>> {

    public RankingsView(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, List<Rankings.RankBean> rankBeans) {
        LinearLayout layout = holder.getView(R.id.layout_rankings);
        // Clearing first keeps rows from an earlier bind from piling up when the header is bound
        // again.
        layout.removeAllViews();
        boolean empty = rankBeans == null || rankBeans.isEmpty();
        holder.setVisible(R.id.text_view_rankings_empty, empty);
        if (empty) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        for (int i = 0; i < rankBeans.size(); i++) {
            Rankings.RankBean rank = rankBeans.get(i);
            // The shown place is the list index plus one, so list order alone decides each rank.
            // With attachToRoot false, the row only borrows the parent for layout params, and
            // addView below attaches it.
            View row = inflater.inflate(R.layout.layout_rankings_item, layout, false);
            ((TextView) row.findViewById(R.id.text_view_rank_no)).setText(String.valueOf(i + 1));
            ((TextView) row.findViewById(R.id.text_view_rank_name)).setText(rank.nick);
            ((TextView) row.findViewById(R.id.text_view_rank_count)).setText(rank.subordinateCount + " 人");
            layout.addView(row);
        }
    }
}
