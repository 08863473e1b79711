package cn.com.telnevan.i.bean;

import java.util.List;

/**
 * 应用更新信息（更新服务器上的 json 文件）
 */
public class APPUpdateBean {
    public int version;             //版本号，与 versionCode 比较
    public String versionLabel;     //版本名称
    public List<String> features;   //更新内容
    public boolean force;           //是否强制更新
    public String updateUrl;        //安装包下载地址
}
