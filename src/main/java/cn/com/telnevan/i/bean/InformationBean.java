/*
 * Nests news items two levels deep: Data holds an InformationD, whose list holds each item's title
 * and page address.
 */
package cn.com.telnevan.i.bean;

import cn.com.telnevan.i.base.BaseBean;

import java.util.List;

/**
 * 首页资讯
 */
public class InformationBean extends BaseBean {
    public InformationD Data;

    public static class InformationD {
        public List<InformationData> list;

        /**
         * 一条资讯，FileName 为资讯页面地址
         */
        public static class InformationData {
            public String Title;
            public String FileName;
        }
    }
}
