package cn.com.telnevan.i.bean.my_study.cws;

/**
 * flash 课件目录条目及其资源
 */
public class FlashCatalogRes {
    public FlashCatalogItem item;
    public FlashResource res;
    public String flvUrl;               //解析资源 xml 得到的视频地址
    public int downloadStatus = -1;     //-1 未下载，3 下载完成，其他为下载中
}
