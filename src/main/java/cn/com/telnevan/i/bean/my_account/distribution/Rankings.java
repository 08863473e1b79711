/*
 * Lists ranked members by nickname and subordinate count, in the order the server returns them.
 */
package cn.com.telnevan.i.bean.my_account.distribution;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 分销排行榜
 */
public class Rankings extends BaseBean {
    public List<RankBean> rank;

    public static class RankBean {
        public String nick;
        public int subordinateCount;
    }
}
