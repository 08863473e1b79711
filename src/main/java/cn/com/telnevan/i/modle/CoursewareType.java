/*
 * Numbers courseware kinds 1 to 6 as mutable static int fields.
 */
package cn.com.telnevan.i.modle;

public class CoursewareType {
    public static int Flash = 1, Html = 2, Video = 3, Other = 4, Ebook1 = 5, Ebook2 = 6;

}
