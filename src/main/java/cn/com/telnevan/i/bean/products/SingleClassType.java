/*
 * Describes one class type of a single course with its id, name and price.
 */
package cn.com.telnevan.i.bean.products;

import java.io.Serializable;

/**
 * 单课班型
 */
public class SingleClassType implements Serializable {
    public String classTypeId;
    public String classTypeName;
    public float price;
}
