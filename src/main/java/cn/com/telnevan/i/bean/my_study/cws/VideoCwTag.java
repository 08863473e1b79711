/*
 * Tag at a time value with optional quizId and objScore; visible defaults true, objective false.
 */
package cn.com.telnevan.i.bean.my_study.cws;

public class VideoCwTag {
    public String id;
    public long time;
    public String title;
    public String quizId;
    //visible 是否在界面上显示 如果false，就加到播放器上面
    public boolean visible = true;
    public String ctx;
    public boolean objective = false;
    public int objScore;
}
