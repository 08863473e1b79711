/*
 * Presenter class that declares no fields or methods.
 */
package cn.com.telnevan.i.presenter.my_study;

public class ClassListPresenter {

}
