/*
 * Catalog entry keyed by id and mediaId, carrying title, level, tags, a trial-view flag and a
 * learning record.
 */
package cn.com.telnevan.i.bean.my_study.cws;

import java.util.List;

public class VideoCwCatalogItem
{
    public String id;
    public long mediaId;
    public String title;
    public int level;
    public List<VideoCwTag> tags;
    public boolean isLoad = false;
    public boolean experience;              //是否可试看
    public LearnSCORecord record;           //服务端学习记录
    public int downloadStatus = -1;         //-1 未下载，3 下载完成，其他为下载中
}
