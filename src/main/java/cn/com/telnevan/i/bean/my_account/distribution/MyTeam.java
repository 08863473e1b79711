/*
 * Parses team members, each with a nickname, join time and subordinate count. totalCount need not
 * equal the size of the members list.
 */
package cn.com.telnevan.i.bean.my_account.distribution;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 我的分销团队（分页）
 */
public class MyTeam extends BaseBean {
    public int totalCount;              //团队总人数
    public List<TeamMember> members;

    public static class TeamMember {
        public String nick;
        public long createTime;         //加入时间
        public int subordinateCount;    //下级人数
    }
}
