/*
 * Declares an empty model class with no fields or methods.
 */
package cn.com.telnevan.i.modle.my_study;

public class HtmlPlayerModle {
}
