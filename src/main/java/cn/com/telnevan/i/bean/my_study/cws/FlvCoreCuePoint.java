/*
 * Pairs an flvUrl string with its list of CuePoint entries.
 */
package cn.com.telnevan.i.bean.my_study.cws;

import java.util.List;

public class FlvCoreCuePoint {
    public String flvUrl;
    public List<CuePoint> items;
}
