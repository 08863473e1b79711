/*
 * Holds two lists: FlashCatalogItem entries and FlashResource entries.
 */
package cn.com.telnevan.i.bean.my_study.cws;

import java.util.List;

public class FlashCatalog {
    public List<FlashCatalogItem> flashCataItems;
    public List<FlashResource> flashRes;
}
