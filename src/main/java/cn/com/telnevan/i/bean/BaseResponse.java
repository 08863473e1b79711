/*
 * Adds the numeric ErrorCode to the shared Success and Msg fields.
 */
package cn.com.telnevan.i.bean;

import cn.com.telnevan.i.base.BaseBean;

/**
 * .NET 接口的通用返回：Success、Msg、ErrorCode
 */
public class BaseResponse extends BaseBean {
    public int ErrorCode;
}
