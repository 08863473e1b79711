/*
 * Connects the order-creation screen's layout to CreateOrderActivity. It looks up each required
 * view under a source view and assigns it to a field of the activity. It also attaches debounced
 * click listeners that call onCreateOrderClick() for the OK button and toWebView() for the
 * agreement text. Construction must happen on the UI thread once the content view is set, because
 * a missing id or wrong view class throws immediately. unbind() must be called exactly once: it
 * nulls every field it set and removes both listeners, and a repeat call throws.
 */
package cn.com.telnevan.i.activity.account.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.telnevan.i.R;

import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

public class CreateOrderActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind(); the null check in unbind() relies on this.
   */
  private CreateOrderActivity target;

  /**
   * Kept apart from target.button_ok so the listener can still be removed after that field has
   * been nulled.
   */
  private View buttonOkView;

  /**
   * Same role as buttonOkView, for the agreement text's listener.
   */
  private View tvAgreementView;

  @UiThread
  public CreateOrderActivity_ViewBinding(CreateOrderActivity target) {
    // Uses the whole window's decor view as the search root, so this form suits activities only
    // after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateOrderActivity_ViewBinding(final CreateOrderActivity target, View source) {
    this.target = target;

    View view;
    target.tv_y_d = Utils.findRequiredViewAsType(source, R.id.tv_y_d, "field 'tv_y_d'", TextView.class);
    target.tv_x_d = Utils.findRequiredViewAsType(source, R.id.tv_x_d, "field 'tv_x_d'", TextView.class);
    target.tv_ye_d = Utils.findRequiredViewAsType(source, R.id.tv_ye_d, "field 'tv_ye_d'", TextView.class);
    target.tv_m = Utils.findRequiredViewAsType(source, R.id.tv_m, "field 'tv_m'", TextView.class);
    // EditText here is the material-widget class imported above, not android.widget.EditText, so
    // the layout must declare that class or the cast throws.
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.tv_ye1 = Utils.findRequiredViewAsType(source, R.id.tv_ye1, "field 'tv_ye1'", TextView.class);
    target.tv_y_count = Utils.findRequiredViewAsType(source, R.id.tv_y_count, "field 'tv_y_count'", TextView.class);
    target.tv_x1 = Utils.findRequiredViewAsType(source, R.id.tv_x1, "field 'tv_x1'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_a_cxjm = Utils.findRequiredViewAsType(source, R.id.tv_a_cxjm, "field 'tv_a_cxjm'", TextView.class);
    target.tv_a_yhq = Utils.findRequiredViewAsType(source, R.id.tv_a_yhq, "field 'tv_a_yhq'", TextView.class);
    target.tv_a_xxk = Utils.findRequiredViewAsType(source, R.id.tv_a_xxk, "field 'tv_a_xxk'", TextView.class);
    target.tv_a_zhye = Utils.findRequiredViewAsType(source, R.id.tv_a_zhye, "field 'tv_a_zhye'", TextView.class);
    target.iv_y = Utils.findRequiredViewAsType(source, R.id.iv_y, "field 'iv_y'", ImageView.class);
    target.iv_x = Utils.findRequiredViewAsType(source, R.id.iv_x, "field 'iv_x'", ImageView.class);
    target.iv_ye = Utils.findRequiredViewAsType(source, R.id.iv_ye, "field 'iv_ye'", ImageView.class);
    // findRequiredView plus castView is used instead of findRequiredViewAsType because the untyped
    // view is also needed for the listener and for buttonOkView.
    view = Utils.findRequiredView(source, R.id.button_ok, "field 'button_ok' and method 'onCreateOrderClick'");
    target.button_ok = Utils.castView(view, R.id.button_ok, "field 'button_ok'", Button.class);
    buttonOkView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
    // double tap does not run onCreateOrderClick() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateOrderClick();
      }
    });
    target.recyclerView_class = Utils.findRequiredViewAsType(source, R.id.recyclerView_class, "field 'recyclerView_class'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tv_agreement' and method 'toWebView'");
    target.tv_agreement = Utils.castView(view, R.id.tv_agreement, "field 'tv_agreement'", TextView.class);
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toWebView();
      }
    });
    // Bound for reading only; no listener is attached, so any reaction to checking it must come
    // from the activity itself.
    target.check_agreement = Utils.findRequiredViewAsType(source, R.id.check_agreement, "field 'check_agreement'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateOrderActivity target = this.target;
    // Guards against a second unbind(); without it the listener views below would already be null
    // and fail with a less clear error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the view tree be released even if the activity object stays alive.
    target.tv_y_d = null;
    target.tv_x_d = null;
    target.tv_ye_d = null;
    target.tv_m = null;
    target.et_phone = null;
    target.tv_ye1 = null;
    target.tv_y_count = null;
    target.tv_x1 = null;
    target.tv_money = null;
    target.tv_a_cxjm = null;
    target.tv_a_yhq = null;
    target.tv_a_xxk = null;
    target.tv_a_zhye = null;
    target.iv_y = null;
    target.iv_x = null;
    target.iv_ye = null;
    target.button_ok = null;
    target.recyclerView_class = null;
    target.tv_agreement = null;
    target.check_agreement = null;

    // Listeners are cleared because each one captures target and would otherwise keep the activity
    // reachable from the views.
    buttonOkView.setOnClickListener(null);
    buttonOkView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
  }
}
