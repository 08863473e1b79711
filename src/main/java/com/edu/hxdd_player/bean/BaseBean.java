package com.edu.hxdd_player.bean;

/**
 * 播放器接口的通用返回：success 为 true 时 data 有效，否则 message 为错误信息
 */
public class BaseBean<T> {
    public boolean success;
    public int code;
    public String message;
    public T data;
}
