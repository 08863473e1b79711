/*
 * Catalog entry holding id, title, level and refId; isLoad starts false.
 */
package cn.com.telnevan.i.bean.my_study.cws;

public class FlashCatalogItem {
    public String id;
    public String title;
    public int level;
    public String refId;
    public boolean isLoad = false;
}
