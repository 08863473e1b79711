/*
 * Holds the list of colleges for degree courses; it is Serializable, so Colleges must be too.
 */
package cn.com.telnevan.i.bean.products;

import java.io.Serializable;
import java.util.List;

/**
 * 学历课程的院校（按省份）列表
 */
public class CollegesBean implements Serializable {
    public List<Colleges> Data;
}
