/*
 * Creates the view binding for a PayActivity when ButterKnife binds it, passing the finder, target
 * and source through.
 */
package cn.com.telnevan.i.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PayActivity_ViewBinder implements ViewBinder<PayActivity> {
  @Override
  public Unbinder bind(Finder finder, PayActivity target, Object source) {
    return new PayActivity_ViewBinding<>(target, finder, source);
  }
}
