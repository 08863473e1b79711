/*
 * Parses keyword hints into options, each hint carried in a single value string.
 */
package cn.com.telnevan.i.bean;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 问答搜索的关键词提示
 */
public class QaSearchTips extends BaseBean {
    public List<OptionBean> options;

    public static class OptionBean {
        public String value;
    }
}
