/*
 * Plain data holder for one class offering: validity and countdown, marketing name, class type,
 * prices kept as text, teachers, pledges and special services. Only getTitle adds logic, choosing
 * which name to show.
 */
package cn.com.telnevan.i.bean.new_course;

import android.text.TextUtils;

import cn.com.telnevan.i.bean.products.ProductNew;

import java.util.List;

public class NewCourseBean {
    /**
     * 最短有效时间
     */
    public long Countdown;
    /**
     * 最短有效时间对应的显示文字
     */
    public String ValidPeriod;
    /**
     * 营销名称（秒杀，折扣）
     */
    public String Title;
    public int FeeType;
    /**
     * 班级类型名称
     */
    public String TypeName;
    /**
     * 班级类型ID（买课传入班级类型）
     */
    public int Type;
    /**
     * 课程编码
     */
    public String CourseCode;
    /**
     * 适合人群
     */
    public String Crowd;
    /**
     * 教材配备
     */
    public String TeachMaterial;
    /**
     * 原价
     */
    public String OldPrice;
    /**
     * 班级名称（含课程总学时等）
     */
    public String ClassName;
    /**
     * 购买价格
     */
    public String Price;
    /**
     * 房间类型id
     */
    public String RoomTypeId;
    /**
     * 班级等级ID
     */
    public String ClassGradeId;

    /**
     * Reuses ProductNew.TeacherItem as its element type, so both beans describe teachers the same
     * way.
     */
    public List<ProductNew.TeacherItem> ClassTeachers;

    public List<String> Pledges;

    public List<String> SpecialServices;
    public String ActivityName;
    public boolean Activity;

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing Title falls back to ClassName; for
     * example, Title "" with ClassName "A" returns "A". ClassName itself may also be null.
     */
    public String getTitle(){
        if (TextUtils.isEmpty(Title)){
            return ClassName;
        }
        return Title;
    }
}
