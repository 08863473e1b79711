/*
 * Describes an attachment of a question or answer and formats its byte size for display.
 */
package cn.com.telnevan.i.bean.my_study.qa;

import java.io.Serializable;
import java.util.Locale;

/**
 * 问答附件
 */
public class AttachedFile implements Serializable {
    public String Id;
    public String Title;    //文件名
    public String Path;     //文件地址
    public long Size;       //文件大小（字节）

    /**
     * 格式化后的文件大小，如 "512B"、"1.5KB"、"2.3MB"
     */
    public String getSize() {
        // Sizes below 1024 print as whole bytes: 512 gives "512B", 1023 gives "1023B", and a
        // negative size also lands here.
        if (Size < 1024) {
            return Size + "B";
        } else if (Size < 1024 * 1024) {
            // One decimal place: 1536 gives "1.5KB", while 1048575 rounds up to "1024.0KB"; the
            // default locale may print a comma instead of a point.
            return String.format(Locale.getDefault(), "%.1fKB", Size / 1024f);
        } else {
            return String.format(Locale.getDefault(), "%.1fMB", Size / (1024f * 1024f));
        }
    }
}
