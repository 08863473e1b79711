/*
 * Binds the course-selection fragment's views to CourseSelectionFragment and routes clicks on
 * tv_select and iv_search to toSelectExam(view) and toSearchView(view). There is only a
 * constructor that takes an explicit source view, and it should be the fragment's inflated root.
 * Every lookup is required and throws on a missing id or wrong class. unbind() must be called once
 * the fragment's views go away: it nulls every field it assigned and removes both listeners, and a
 * second call throws.
 */
package cn.com.telnevan.i.fragment.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.view.VerticalSwipeRefreshLayout;

import com.yc.expandlib.ExpandLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

public class CourseSelectionFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind(); the null state is what lets a repeat unbind() be detected.
   */
  private CourseSelectionFragment target;

  /**
   * Kept so the listener can be removed after target.tv_select is nulled.
   */
  private View tvSelectView;

  /**
   * Same purpose as tvSelectView, for the search icon.
   */
  private View ivSearchView;

  @UiThread
  public CourseSelectionFragment_ViewBinding(final CourseSelectionFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The id is tabs, matching the field; the same id name is bound to tabLayout in the
    // free-course fragment, so each layout must keep its own.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'flowLayout'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'tv_select' and method 'toSelectExam'");
    target.tv_select = Utils.castView(view, R.id.tv_select, "field 'tv_select'", TextView.class);
    tvSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is forwarded, so toSelectExam must accept a View parameter.
        target.toSelectExam(p0);
      }
    });
    target.tv_new = Utils.findRequiredViewAsType(source, R.id.tv_new, "field 'tv_new'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'iv_search' and method 'toSearchView'");
    target.iv_search = Utils.castView(view, R.id.iv_search, "field 'iv_search'", ImageView.class);
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearchView(p0);
      }
    });
    target.expandLayout = Utils.findRequiredViewAsType(source, R.id.expandLayout, "field 'expandLayout'", ExpandLayout.class);
    target.iv_down = Utils.findRequiredViewAsType(source, R.id.iv_down, "field 'iv_down'", ImageView.class);
    // findRequiredView without a type keeps this field a plain View, so no cast can fail for it.
    target.view_title = Utils.findRequiredView(source, R.id.view_title, "field 'view_title'");
    target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", VerticalSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSelectionFragment target = this.target;
    // Throws on a second call; otherwise the listener holders below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tabs = null;
    target.flowLayout = null;
    target.tv_select = null;
    target.tv_new = null;
    target.iv_search = null;
    target.expandLayout = null;
    target.iv_down = null;
    target.view_title = null;
    target.refresh_layout = null;

    // Each listener captures target, so it is removed to keep the fragment from being held by its
    // former views.
    tvSelectView.setOnClickListener(null);
    tvSelectView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
  }
}
