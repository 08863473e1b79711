/*
 * Describes a file or folder returned by the document list API. The same class also acts as the
 * response wrapper, with Data holding the children.
 */
package cn.com.telnevan.i.document;

import cn.com.telnevan.i.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 资料（文件或文件夹）。列表接口返回时 Data 为当前目录下的资料
 */
public class DocumentBean extends BaseBean implements Serializable {
    /**
     * Null for individual items and filled only on the list response.
     */
    public List<DocumentBean> Data;

    public String Id;
    public String Name;
    public String Url;
    public String Format;           //文件扩展名
    public String FileSizeName;     //文件大小（已格式化）
    public boolean IsFolder;
}
