/*
 * Holds HtmlCatalogItem entries together with a videoAuthInfo string list.
 */
package cn.com.telnevan.i.bean.my_study.cws;

import java.util.List;

public class HtmlCwCatalog {
    public List<HtmlCatalogItem> coursewareCata;
    public List<String> videoAuthInfo;
}
