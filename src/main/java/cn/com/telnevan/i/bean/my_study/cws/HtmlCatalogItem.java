package cn.com.telnevan.i.bean.my_study.cws;

//    <item type="menu" id="f619b3dff5004ca8ab0ef456cb4afaae" assetType="html">
//        <orderlabel>第1课</orderlabel>
//        <title>多种多样的动物及有趣的名称</title>
//        <items>
//        <item type="page" id="courseware.60" href="30118/html/1/pages/8.html" assetType="html"><orderlabel>1</orderlabel><title><![CDATA[]]></title></item>
//        <item type="page" id="courseware.61" href="30118/html/1/pages/9.html" assetType="html"><orderlabel>2</orderlabel><title><![CDATA[]]></title></item>
//        <item type="page" id="courseware.62" href="30118/html/1/pages/10.html" assetType="html"><orderlabel>3</orderlabel><title><![CDATA[]]></title></item>
//        <item type="page" id="courseware.63" href="30118/html/1/pages/11.html" assetType="html"><orderlabel>4</orderlabel><title><![CDATA[]]></title></item>
//        </items>
//    </item>

public class HtmlCatalogItem {
    /**
     * type holds values such as menu or page, as in the sample above.
     */
    public String type;
    public String id;
    public String href;
    public String assetType;
    public int level;          //层级
    /**
     * These start as empty strings rather than null, so the title can be shown directly.
     */
    public String orderLabel = "";  //序号
    public String title = "";       //标题
    public long startTime = 0;
    /**
     * -1 here differs from startTime's default of 0.
     */
    public long endTime = -1;
    public boolean isLoad = false;
    public int downloadStatus = -1;         //-1 未下载，3 下载完成，其他为下载中
}
