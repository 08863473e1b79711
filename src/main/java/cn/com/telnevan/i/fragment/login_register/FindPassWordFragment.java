/*
 * Declares an empty class in this package, with no fields or methods.
 */
package cn.com.telnevan.i.fragment.login_register;

public class FindPassWordFragment {
}
