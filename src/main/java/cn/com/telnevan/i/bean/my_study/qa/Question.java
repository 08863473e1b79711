/*
 * Describes one Q&A room entry, a question or a vote, with author, counts, flags, attachments and
 * vote settings. It is Serializable, so AttachedFile must stay Serializable for the whole object
 * to serialize.
 */
package cn.com.telnevan.i.bean.my_study.qa;

import java.io.Serializable;
import java.util.List;

/**
 * 问答室的问题（提问或投票）
 */
public class Question implements Serializable {
    public String id;
    public String QuestionId;
    /**
     * Only 0 marks a vote; any other value, including unexpected ones, is treated as a question.
     */
    public int type;                    //0 投票，其他为提问
    public String roomId;
    public String QuestionTitle;
    public String Description;
    public String CreateTime;
    public String UserName;
    public String StudentUserName;
    public String AvatarUrl;
    public String creatorId;
    public String ownerUserid;
    public int QuestionAnswerNum;       //回答数/投票数
    public int AnswerCount;
    public boolean IsClassic;           //是否精华
    public boolean IsMySelf;
    public boolean isAdmin;
    public boolean isTeacher;
    /**
     * Starts at -1, so the entry reads as not a follow-up until a target id is assigned.
     */
    public long targetQuestionId = -1;  //追问的目标问题，-1 表示不是追问
    public String fileName;
    public String fileExtension;
    public List<AttachedFile> File;

    //投票
    public boolean multiSelect;         //是否多选
    /**
     * Example: with multiSelect true and checkNum 3, up to three choices may be picked; with
     * checkNum 0 there is no cap.
     */
    public int checkNum;                //多选时最多可选数，0 不限
    public boolean viewResults;         //是否允许查看投票结果
    public boolean anonymousSurvey;     //是否匿名投票
}
