package cn.com.telnevan.i.bean.my_study;

/**
 * 班级的学习工具：code 为 cws、exam、qa、document 等
 */
public class Plugin {
    public String code;
    public String name;
    public String authority;
}
