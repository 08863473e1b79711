/*
 * Lets ButterKnife bind a CCVideoPlayerActivity by returning a new
 * CCVideoPlayerActivity_ViewBinding built from the target, finder and source.
 */
package cn.com.telnevan.i.activity.cws;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CCVideoPlayerActivity_ViewBinder implements ViewBinder<CCVideoPlayerActivity> {
  @Override
  public Unbinder bind(Finder finder, CCVideoPlayerActivity target, Object source) {
    return new CCVideoPlayerActivity_ViewBinding<>(target, finder, source);
  }
}
