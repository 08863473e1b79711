package cn.com.telnevan.i.event;

/**
 * 完善信息后进入班级
 */
public class IntoClassEvent {
}
