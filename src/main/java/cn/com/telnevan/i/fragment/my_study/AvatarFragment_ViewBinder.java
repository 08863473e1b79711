/*
 * Creates an AvatarFragment_ViewBinding for the target; its constructor performs the view lookups,
 * and it is returned as the Unbinder.
 */
package cn.com.telnevan.i.fragment.my_study;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AvatarFragment_ViewBinder implements ViewBinder<AvatarFragment> {
  @Override public Unbinder bind(Finder finder, AvatarFragment target, Object source) {
    return new AvatarFragment_ViewBinding<>(target, finder, source);
  }
}
