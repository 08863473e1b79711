/*
 * Gathers a page URL and every image source in its HTML into one semicolon-separated string,
 * resolving each relative src against the page URL.
 */
package cn.com.telnevan.i.model.my_study;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlPlayerModle {

    /**
     * Group 1 captures the src value without its quotes or surrounding whitespace, whether it is
     * quoted or not.
     */
    private static final String REGEX_IMG = "<img\\s+[^<>]*src=['\"]?\\s*([^<>\\s'\"]+)['\"]?";

    /**
     * The result begins with pathUri itself, followed by one entry per img tag in document order;
     * duplicates are kept.
     */
    public static String getImgResUrls(String htmlContent, String pathUri) {
        // basePath keeps everything up to and including the last "/". When there is no "/" it is
        // empty, and relative srcs come back unchanged.
        String basePath = pathUri.substring(0, pathUri.lastIndexOf("/") + 1);
        Pattern p = Pattern.compile(REGEX_IMG, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(htmlContent);
        while (matcher.find()) {
            String imgSrc = matcher.group(1);
            // pathUri grows here, but resolveImgSrc reads only its leading scheme and authority,
            // so the appended entries do not change later results.
            pathUri += ";" + resolveImgSrc(imgSrc, pathUri, basePath);
        }
        return pathUri;
    }

    /**
     * Srcs with a scheme pass through as they are. "/x.png" gets the page's scheme and host;
     * "//cdn/x.png" gets only the scheme. Anything else is appended to basePath, so "img/a.png" on
     * a page in ".../a/b/" becomes ".../a/b/img/a.png".
     */
    private static String resolveImgSrc(String imgSrc, String pathUri, String basePath) {
        if (imgSrc.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return imgSrc;
        }
        if (imgSrc.startsWith("/")) {
            Matcher m = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*:)(//[^/]*)?").matcher(pathUri);
            if (!m.find()) {
                return imgSrc;
            }
            if (imgSrc.startsWith("//")) {
                return m.group(1) + imgSrc;
            }
            return m.group(1) + (m.group(2) == null ? "" : m.group(2)) + imgSrc;
        }
        return basePath + imgSrc;
    }
}
