/*
 * Binds PayActivity's image, text views and button from the given source into its public fields,
 * and routes button clicks to onBtnClick through a debouncing listener. All lookups happen in the
 * constructor and fail if a required view is missing or has the wrong type. Later, unbind nulls
 * every field and detaches the listener, and it throws if called a second time.
 */
package cn.com.telnevan.i.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.com.telnevan.i.R;

import com.rey.material.widget.Button;

public class PayActivity_ViewBinding<T extends PayActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the same view that target.btn points to.
   */
  private View btnView;

  public PayActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.iv = finder.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tv_tile = finder.findRequiredViewAsType(source, R.id.tv_tile, "field 'tv_tile'", TextView.class);
    target.tv_id = finder.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
    target.tv_money = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_pay_type = finder.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'tv_pay_type'", TextView.class);
    target.tv_order_time = finder.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tv_order_time'", TextView.class);
    // The button is both a field and a click source, so it is found once as a View and then cast
    // to the material Button type.
    view = finder.findRequiredView(source, R.id.btn, "field 'btn' and method 'onBtnClick'");
    target.btn = finder.castView(view, R.id.btn, "field 'btn'", Button.class);
    btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv = null;
    target.tv_tile = null;
    target.tv_id = null;
    target.tv_money = null;
    target.tv_pay_type = null;
    target.tv_order_time = null;
    target.btn = null;

    btnView.setOnClickListener(null);
    btnView = null;

    this.target = null;
  }
}
