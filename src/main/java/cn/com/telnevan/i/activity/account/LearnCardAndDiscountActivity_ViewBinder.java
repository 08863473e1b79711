/*
 * Gives ButterKnife a way to bind a LearnCardAndDiscountActivity: it passes the target, finder and
 * source to a new LearnCardAndDiscountActivity_ViewBinding and returns it as the Unbinder.
 */
package cn.com.telnevan.i.activity.account;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LearnCardAndDiscountActivity_ViewBinder implements ViewBinder<LearnCardAndDiscountActivity> {
  @Override
  public Unbinder bind(Finder finder, LearnCardAndDiscountActivity target, Object source) {
    return new LearnCardAndDiscountActivity_ViewBinding<>(target, finder, source);
  }
}
