/*
 * Bundles the invitation code, invitation link and promoted product id as three string fields.
 */
package cn.com.telnevan.i.bean.my_account.distribution;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 分销账户信息（推广名片）
 */
public class MyDistributionAccountInfo extends BaseBean {
    public String invitationCode;       //邀请码
    public String invitationURL;        //邀请链接
    public String productId;            //分销商品
}
