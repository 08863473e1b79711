/*
 * Holds one answer to a question and, for list responses, the answers themselves in Data, so the
 * same class serves as both item and list wrapper. Each answer carries its text, author, flags and
 * attachments.
 */
package cn.com.telnevan.i.bean.my_study.qa;

import cn.com.telnevan.i.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 问题的回答。回答列表接口返回时 Data 为回答列表
 */
public class Answer extends BaseBean implements Serializable {
    public List<Answer> Data;

    public String id;
    public String AnswerId;
    public String Content;
    public String CreateTime;
    public String UserName;
    public boolean IsGoodAnswer;    //是否最佳答案
    public boolean IsMySelf;        //是否本人的回答
    public int answerType;          //1、2 为语音/视频回答
    public List<AttachedFile> File;
}
