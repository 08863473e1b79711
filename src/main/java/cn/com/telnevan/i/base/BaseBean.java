package cn.com.telnevan.i.base;

import java.io.Serializable;

/**
 * 接口返回的通用字段，字段名与服务器返回一致（fastjson 按公有字段解析）：
 * .NET 接口为 Success、Msg，Java 接口为 success、errMsg。
 */
public class BaseBean implements Serializable {
    public boolean Success;
    public String Msg;
    public boolean success;
    public String errMsg;
}
