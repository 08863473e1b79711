/*
 * Looks up the create-order screen's views in the given source, stores them in the activity's
 * fields, and wires the OK button to the activity's order-creation handler. All binding happens in
 * the constructor, which fails if a required view is missing or has the wrong type. Later, unbind
 * clears every field and the click listener, so it must be called once, after construction.
 */
package cn.com.telnevan.i.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.com.telnevan.i.R;

import com.rey.material.widget.EditText;

public class CreateOrderActivity_ViewBinding<T extends CreateOrderActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here means the bindings were already
   * released.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from the same view.
   */
  private View buttonOkView;

  public CreateOrderActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_y_d = finder.findRequiredViewAsType(source, R.id.tv_y_d, "field 'tv_y_d'", TextView.class);
    target.tv_x_d = finder.findRequiredViewAsType(source, R.id.tv_x_d, "field 'tv_x_d'", TextView.class);
    target.tv_ye_d = finder.findRequiredViewAsType(source, R.id.tv_ye_d, "field 'tv_ye_d'", TextView.class);
    target.layout_class = finder.findRequiredViewAsType(source, R.id.layout_class, "field 'layout_class'", LinearLayout.class);
    target.tv_m = finder.findRequiredViewAsType(source, R.id.tv_m, "field 'tv_m'", TextView.class);
    target.et_phone = finder.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.tv_ye1 = finder.findRequiredViewAsType(source, R.id.tv_ye1, "field 'tv_ye1'", TextView.class);
    target.tv_y_count = finder.findRequiredViewAsType(source, R.id.tv_y_count, "field 'tv_y_count'", TextView.class);
    target.tv_x1 = finder.findRequiredViewAsType(source, R.id.tv_x1, "field 'tv_x1'", TextView.class);
    target.tv_money = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_a_cxjm = finder.findRequiredViewAsType(source, R.id.tv_a_cxjm, "field 'tv_a_cxjm'", TextView.class);
    target.tv_a_yhq = finder.findRequiredViewAsType(source, R.id.tv_a_yhq, "field 'tv_a_yhq'", TextView.class);
    target.tv_a_xxk = finder.findRequiredViewAsType(source, R.id.tv_a_xxk, "field 'tv_a_xxk'", TextView.class);
    target.tv_a_zhye = finder.findRequiredViewAsType(source, R.id.tv_a_zhye, "field 'tv_a_zhye'", TextView.class);
    // The button has no field on the activity, so it is fetched as a plain View and only its click
    // is bound.
    view = finder.findRequiredView(source, R.id.button_ok, "method 'onCreateOrderClick'");
    buttonOkView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, guarding order creation against
    // double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateOrderClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws rather than silently doing nothing, because target is nulled at
    // the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_y_d = null;
    target.tv_x_d = null;
    target.tv_ye_d = null;
    target.layout_class = null;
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

    buttonOkView.setOnClickListener(null);
    buttonOkView = null;

    this.target = null;
  }
}
