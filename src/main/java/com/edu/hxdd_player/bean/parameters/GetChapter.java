/*
 * Carries the parameters for fetching and playing one courseware video, on top of what
 * BaseParameters holds. Callers set the public fields directly.
 */
package com.edu.hxdd_player.bean.parameters;

/***
 * 获取视频参数
 * 需传递下列参数
 */
public class GetChapter extends BaseParameters {
    public String catalogId;
    public String businessLineCode;
    public String clientCode;
    public String userId;
    public String courseCode;
    public String timestamp;
    public String lastTime;
    public String id;//课件id，播放保存学习进度用的，一个课件即为一个视频
    public String coursewareCode;//课件id，目的和上面那个id一样
    /**
     * Left unset, drag is 0, which by the comment above means dragging is allowed.
     */
    public int drag;//是否允许拖动来播放，0表示可拖动，1表示不可拖动
    public boolean isQuestion = true;//是否存在弹题
    public int hintPoint;//课件提示点，非练习阶段0,练习阶段1
    public String userName;//用户账号
    public float logoAlpha;//logo透明度
    public int logoHeight;//logo高
    public int logoWidth;//logo宽
    public int logoPosition;//1固定在类似正在直播所有全屏都显示，2只有非全屏才显示。
    public String backUrl;//返回按钮地址，为空不显示返回按钮
    public String defaultQuality = "LD";//视频画质：流畅“LD”，高清“HD”，超清“UD”
    public String publicKey;
    public String serverUrl;
    public String logoUrl;//用户logo

    public String validTime;
}
