/*
 * Describes one attachment and also acts as a response wrapper whose Data lists attachments.
 */
package cn.com.telnevan.i.bean.my_study.qa;

import cn.com.telnevan.i.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件
 */
public class Accessory extends BaseBean {

    public String name;//名称
    public String url;//地址
    public long size;//大小
    public String type;

    public List<Accessory> Data;

    /**
     * Copies each attachment's url into a new list in order; null Data gives an empty list, and
     * null urls are kept.
     */
    public ArrayList<String> getFiles(){
        ArrayList<String> files=new ArrayList<>();
        if(Data!=null){
            for(Accessory accessory:Data){
                files.add(accessory.url);
            }
        }

        return files;
    }

}
