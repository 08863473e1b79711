/*
 * Only url and context come from the response; examId stays 0 and examName null until the client
 * sets them.
 */
package cn.com.telnevan.i.bean.my_study.exam;

import cn.com.telnevan.i.base.BaseBean;

/**
 * 开始考试返回的试卷地址。examId、examName 由客户端填写
 */
public class ExamRequestInfo extends BaseBean {
    public String url;          //试卷地址
    public String context;      //考试范围（scope）
    public int examId;
    public String examName;
}
