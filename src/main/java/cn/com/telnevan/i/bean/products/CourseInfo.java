/*
 * Serializable course entry with a raw float price, a selection flag and a getter that formats the
 * price for display.
 */
package cn.com.telnevan.i.bean.products;

import cn.com.telnevan.i.utils.MathUtils;

import java.io.Serializable;

public class CourseInfo implements Serializable {
    public String courseId;
    public String name;
    public float price;
    /**
     * Formatting is delegated to MathUtils.formatCommaAnd2Point, and the raw float stays available
     * in price.
     */
    public String getPrice() {
        return MathUtils.formatCommaAnd2Point(price);
    }
    public String code;
    /**
     * 选中标识
     */
    public boolean checked = false;
    
    public String credit;
}
