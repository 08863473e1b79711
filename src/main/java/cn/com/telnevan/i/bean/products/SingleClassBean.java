/*
 * Holds the class types offered for a single course; both levels are Serializable, so
 * SingleClassType must stay Serializable.
 */
package cn.com.telnevan.i.bean.products;

import java.io.Serializable;
import java.util.List;

/**
 * 单课的班型列表
 */
public class SingleClassBean implements Serializable {
    public DataBean Data;

    public static class DataBean implements Serializable {
        public List<SingleClassType> classType;
    }
}
