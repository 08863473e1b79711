/*
 * Butter Knife entry point that hands a CourseSearchActivity and its view source to a new
 * CourseSearchActivity_ViewBinding, returned as its Unbinder.
 */
package cn.com.telnevan.i.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CourseSearchActivity_ViewBinder implements ViewBinder<CourseSearchActivity> {
  @Override public Unbinder bind(Finder finder, CourseSearchActivity target, Object source) {
    return new CourseSearchActivity_ViewBinding<>(target, finder, source);
  }
}
