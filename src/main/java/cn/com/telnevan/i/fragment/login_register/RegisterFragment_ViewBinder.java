/*
 * Hands a RegisterFragment and its view source to RegisterFragment_ViewBinding, whose constructor
 * does every lookup and click wiring; the returned Unbinder undoes them.
 */
package cn.com.telnevan.i.fragment.login_register;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RegisterFragment_ViewBinder implements ViewBinder<RegisterFragment> {
  @Override public Unbinder bind(Finder finder, RegisterFragment target, Object source) {
    return new RegisterFragment_ViewBinding<>(target, finder, source);
  }
}
