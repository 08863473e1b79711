/*
 * Plain holder of a resource's id, type, scormType, href and fileHref strings.
 */
package cn.com.telnevan.i.bean.my_study.cws;

public class FlashResource {
    public String id;
    public String type;
    public String scormType;
    public String href;
    public String fileHref;
}
