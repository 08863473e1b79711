/*
 * Maps a file name or bare extension to a drawable resource id for a file-type icon. getIcon takes
 * the extension from fileName and falls back to path only when that result is empty. The lowercase
 * extension then picks an icon group: word, spreadsheet, slides, pdf, image, video, audio, archive
 * or text. Anything else gets the generic icon.
 */
package cn.com.telnevan.i.utils;

import cn.com.telnevan.i.R;

import java.util.Locale;

/**
 * 根据文件名（或扩展名）获取文件类型图标
 */
public class GetIconByFileName {

    /**
     * @param path     文件路径，可为空
     * @param fileName 文件名或扩展名（如 "pdf"、"a.docx"）
     * @return 图标资源id
     */
    public static int getIcon(String path, String fileName) {
        String extension = getExtension(fileName);
        // A null fileName, or one ending in ".", gives "", so path is used instead.
        if (extension.isEmpty()) {
            extension = getExtension(path);
        }
        switch (extension) {
            case "doc":
            case "docx":
            case "wps":
                return R.drawable.icon_file_word;
            case "xls":
            case "xlsx":
            case "csv":
                return R.drawable.icon_file_excel;
            case "ppt":
            case "pptx":
                return R.drawable.icon_file_ppt;
            case "pdf":
                return R.drawable.icon_file_pdf;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return R.drawable.icon_file_image;
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
            case "flv":
            case "mkv":
            case "wmv":
                return R.drawable.icon_file_video;
            case "mp3":
            case "wav":
            case "amr":
            case "aac":
            case "m4a":
                return R.drawable.icon_file_audio;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.icon_file_zip;
            case "txt":
                return R.drawable.icon_file_txt;
            default:
                return R.drawable.icon_file_other;
        }
    }

    /**
     * Text without a dot is taken whole as the extension, so "PDF" gives "pdf" and "a.docx" gives
     * "docx". Input is trimmed first. Query strings are kept, so "x.pdf?v=1" gives "pdf?v=1" and
     * ends in the default icon.
     */
    private static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        String s = name.trim();
        int dot = s.lastIndexOf('.');
        if (dot >= 0) {
            s = s.substring(dot + 1);
        }
        return s.toLowerCase(Locale.ROOT);
    }
}
