/*
 * Holds media access data: a user id plus a list of token entries, each giving a domain, duration,
 * base and token value for building media query strings.
 */
package cn.com.telnevan.i.bean.my_study.cws;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 课件媒体访问令牌，拼接到媒体地址：?uid=&due=&base=&token=
 */
public class Token extends BaseBean {
    public long uid;
    public List<TokenBean> token;

    public static class TokenBean {
        public String domain;
        public String dur;
        public String token;
        public String base;
    }
}
