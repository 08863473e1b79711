/*
 * Creates the binding for CommonQuestionFragment: bind passes the target, finder and source to
 * CommonQuestionFragment_ViewBinding, which performs all lookups.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommonQuestionFragment_ViewBinder implements ViewBinder<CommonQuestionFragment> {
  @Override
  public Unbinder bind(Finder finder, CommonQuestionFragment target, Object source) {
    return new CommonQuestionFragment_ViewBinding<>(target, finder, source);
  }
}
