/*
 * Creates the view binding for a CreateOrderActivity when ButterKnife binds it, passing the
 * finder, target and view source through unchanged.
 */
package cn.com.telnevan.i.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CreateOrderActivity_ViewBinder implements ViewBinder<CreateOrderActivity> {
  @Override
  public Unbinder bind(Finder finder, CreateOrderActivity target, Object source) {
    return new CreateOrderActivity_ViewBinding<>(target, finder, source);
  }
}
