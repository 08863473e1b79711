package cn.com.telnevan.i.bean.my_study.cws;

/**
 * Public fields with no checks; the strings stay null until assigned.
 */
public class CuePoint {
    public String type;                    //类型 suggested:提示性 navigation 目录 interaction  交互
    public long startTime;                //开始时间
    public String name;                    //名称
    public String parameterName;        //参数名称
    public String parameterValue;        //参数值
}
