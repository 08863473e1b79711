/*
 * Serializable holder for one course parameter option: its id, level id, display title and the
 * index of the chosen value.
 */
package cn.com.telnevan.i.bean.new_course;

import java.io.Serializable;

public class CourseParamItemBean implements Serializable{
    public String Id;
    /**
     * 选中值的下标
     */
    public int selectIndex;
    public String LevelId;
    /**
     * 类型名称
     */
    public String Title;
}
