/*
 * Serializable holder for one school offer, with tuition totals, a list of CourseType entries and
 * its province. toString returns the province name, so any code that renders it through toString,
 * such as a default adapter, shows the province and not the school.
 */
package cn.com.telnevan.i.bean.products;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class Colleges implements Serializable{
    
    /**
     * 学院信息
     */
    public String schoolId;
    public String schoolName;
    
    /**
     * 总学费
     */
    public float totalPrice;
    
    /**
     * 学费服务总计
     */
    public float sereviceCharge;
    
    
    /**
     * 报名说明
     */
    public String SelectExplain;

    
    /**
     * 层次数组
     */
    public List<CourseType> courseType;
    
    public String provinceId;
    public String provinceName;
    
    public String LevelName;
    

    @Override
    public String toString() {
        // Returns null when provinceName was never set.
        return this.provinceName;
    }
    
    /**
     * Returns a fixed text in place of a null or empty SelectExplain, so callers can show the
     * result directly.
     */
    public String getSelectExplain() {
        if (TextUtils.isEmpty(SelectExplain)) {
            return "暂无信息";
        }
        return SelectExplain;
    }
}
