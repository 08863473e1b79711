/*
 * Binds the account fragment's portrait, login text, lists and counters, and wires three click
 * handlers. The portrait and login views are both fields and click sources: each is found once as
 * a View, cast to its field type, and the same instance is kept here for listener removal. The
 * trolley view gets only a handler. unbind nulls target and the fields first, then detaches all
 * three listeners through the references kept here.
 */
package cn.com.telnevan.i.fragment.my_account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.view.VerticalSwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rey.material.widget.TextView;

public class MyAccountFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MyAccountFragment target;

  /**
   * This and the next two references exist only for listener removal; the first two alias fields
   * on target that unbind clears separately.
   */
  private View portraitView;

  private View txtLoginView;

  private View llTrolleyView;

  @UiThread
  public MyAccountFragment_ViewBinding(final MyAccountFragment target, View source) {
    this.target = target;

    View view;
    // Found as a plain View first so one instance serves both the field cast and the listener; the
    // cast throws if the view is not a SimpleDraweeView.
    view = Utils.findRequiredView(source, R.id.portrait, "field 'circleImageView' and method 'toPersonInfo'");
    target.circleImageView = Utils.castView(view, R.id.portrait, "field 'circleImageView'", SimpleDraweeView.class);
    portraitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is discarded, since toPersonInfo takes no arguments.
        target.toPersonInfo();
      }
    });
    target.recycle_view_menu = Utils.findRequiredViewAsType(source, R.id.recycle_view_menu, "field 'recycle_view_menu'", RecyclerView.class);
    target.recycle_view_set = Utils.findRequiredViewAsType(source, R.id.recycle_view_set, "field 'recycle_view_set'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.txt_login, "field 'txt_login' and method 'toLoginOrRegister'");
    // TextView here is the material widget imported above, not the android one, so the layout must
    // use that widget for this cast to succeed.
    target.txt_login = Utils.castView(view, R.id.txt_login, "field 'txt_login'", TextView.class);
    txtLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLoginOrRegister();
      }
    });
    target.txt_login_des = Utils.findRequiredViewAsType(source, R.id.txt_login_des, "field 'txt_login_des'", TextView.class);
    target.layout_portrait = Utils.findRequiredViewAsType(source, R.id.layout_portrait, "field 'layout_portrait'", RelativeLayout.class);
    target.text_view_trolley_count = Utils.findRequiredViewAsType(source, R.id.text_view_trolley_count, "field 'text_view_trolley_count'", TextView.class);
    target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", VerticalSwipeRefreshLayout.class);
    // This view is only a click source, so no field on target is assigned for it.
    view = Utils.findRequiredView(source, R.id.ll_trolley, "method 'toTrolley'");
    llTrolleyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toTrolley();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAccountFragment target = this.target;
    // this.target is nulled before anything else, so any later call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleImageView = null;
    target.recycle_view_menu = null;
    target.recycle_view_set = null;
    target.txt_login = null;
    target.txt_login_des = null;
    target.layout_portrait = null;
    target.text_view_trolley_count = null;
    target.refresh_layout = null;

    // Listeners are removed through the kept references because the matching fields on target were
    // already nulled above.
    portraitView.setOnClickListener(null);
    portraitView = null;
    txtLoginView.setOnClickListener(null);
    txtLoginView = null;
    llTrolleyView.setOnClickListener(null);
    llTrolleyView = null;
  }
}
