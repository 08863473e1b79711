package cn.com.telnevan.i.courseware.bean;

import java.util.List;

public class VideoCwCatalogItem
{
    public String id;
    public long mediaId;
    public String title;
    public int level;
    /**
     * Stays null until assigned, so readers must check it.
     */
    public List<VideoCwTag> tags;
    public boolean isLoad = false;
}
