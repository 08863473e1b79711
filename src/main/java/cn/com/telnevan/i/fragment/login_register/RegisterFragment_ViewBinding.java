/*
 * Wires a RegisterFragment's three EditText fields and its OK button when constructed, and undoes
 * that in unbind. The constructor looks up each view by id in source through the Finder and sends
 * debounced OK clicks to target.subimt(). unbind nulls those fields, detaches the click listener
 * and clears target, so a second unbind call throws IllegalStateException.
 */
package cn.com.telnevan.i.fragment.login_register;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.com.telnevan.i.R;

import com.rey.material.widget.EditText;

public class RegisterFragment_ViewBinding<T extends RegisterFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the OK button.
   */
  private View view2131624451;

  public RegisterFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.edit_account = finder.findRequiredViewAsType(source, R.id.edit_account, "field 'edit_account'", EditText.class);
    target.edit_password = finder.findRequiredViewAsType(source, R.id.edit_password, "field 'edit_password'", EditText.class);
    target.edit_password_confirm = finder.findRequiredViewAsType(source, R.id.edit_password_confirm, "field 'edit_password_confirm'", EditText.class);
    // findRequiredView fails at bind time if the layout has no btn_ok.
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'subimt'");
    view2131624451 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subimt();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edit_account = null;
    target.edit_password = null;
    target.edit_password_confirm = null;

    view2131624451.setOnClickListener(null);
    view2131624451 = null;

    this.target = null;
  }
}
