/*
 * Connects the free-course detail fragment's layout to FreeCourseInfoFragment. The constructor
 * finds each required view under the given source root and stores it on the fragment. It attaches
 * debounced listeners so stub_import calls clickStubImport() and button_blue calls
 * onClickBlueButton(view). Any missing id or mismatched class throws during construction, so the
 * layout and the field types must stay in step. unbind() reverses the work exactly once: it nulls
 * every field it set, then detaches both listeners using views it kept for that purpose.
 */
package cn.com.telnevan.i.fragment.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.view.TimingTextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.rey.material.widget.Button;
import com.rey.material.widget.LinearLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

public class FreeCourseInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); a null here means the bindings were already
   * cleared.
   */
  private FreeCourseInfoFragment target;

  /**
   * Holds the stub_import view so its listener can be removed after the fragment field is nulled.
   */
  private View stubImportView;

  /**
   * Same role for button_blue.
   */
  private View buttonBlueView;

  @UiThread
  public FreeCourseInfoFragment_ViewBinding(final FreeCourseInfoFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.text_view_course_name = Utils.findRequiredViewAsType(source, R.id.text_view_course_name, "field 'text_view_course_name'", TextView.class);
    target.text_view_course_price = Utils.findRequiredViewAsType(source, R.id.text_view_course_price, "field 'text_view_course_price'", TextView.class);
    target.text_view_original_price = Utils.findRequiredViewAsType(source, R.id.text_view_original_price, "field 'text_view_original_price'", TextView.class);
    // The description string appears only in the exception raised when R.id.stub_import is absent,
    // naming both the field and its handler.
    view = Utils.findRequiredView(source, R.id.stub_import, "field 'stub_import' and method 'clickStubImport'");
    // LinearLayout here resolves to the imported material-widget class, so the view with this id
    // must be that class.
    target.stub_import = Utils.castView(view, R.id.stub_import, "field 'stub_import'", LinearLayout.class);
    stubImportView = view;
    // DebouncingOnClickListener swallows rapid repeat clicks, so one quick double tap calls
    // clickStubImport() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStubImport();
      }
    });
    target.text_view_academy_name = Utils.findRequiredViewAsType(source, R.id.text_view_academy_name, "field 'text_view_academy_name'", TextView.class);
    target.text_view_course_select_name = Utils.findRequiredViewAsType(source, R.id.text_view_course_select_name, "field 'text_view_course_select_name'", TextView.class);
    // include_courses is typed as ConstraintLayout, so the layout's root for that id must be a
    // ConstraintLayout or this cast throws.
    target.include_courses = Utils.findRequiredViewAsType(source, R.id.include_courses, "field 'include_courses'", ConstraintLayout.class);
    target.tv_includes_count = Utils.findRequiredViewAsType(source, R.id.tv_includes_count, "field 'tv_includes_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_blue, "field 'button_blue' and method 'onClickBlueButton'");
    // Button is the material-widget class imported above, not android.widget.Button.
    target.button_blue = Utils.castView(view, R.id.button_blue, "field 'button_blue'", Button.class);
    buttonBlueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is passed through, so onClickBlueButton must take a View.
        target.onClickBlueButton(p0);
      }
    });
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appBarLayout'", AppBarLayout.class);
    // The field banner comes from the id convenientBanner; the names differ, so search by id when
    // tracing it.
    target.banner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'banner'", ConvenientBanner.class);
    // Bound from R.id.tabs into tabLayout; CourseSelectionFragment uses the same id for a field
    // named tabs.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.flow_layout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'flow_layout'", TagFlowLayout.class);
    target.tv_class_type = Utils.findRequiredViewAsType(source, R.id.tv_class_type, "field 'tv_class_type'", TextView.class);
    // Fully qualified because the simple name LinearLayout already refers to the material-widget
    // import; layout_hd, layout_zs and layout_bw all use the platform class.
    target.layout_hd = Utils.findRequiredViewAsType(source, R.id.layout_hd, "field 'layout_hd'", android.widget.LinearLayout.class);
    target.tv_hd_tag = Utils.findRequiredViewAsType(source, R.id.tv_hd_tag, "field 'tv_hd_tag'", TextView.class);
    // TimingTextView is a custom view class; the layout must declare it under this id for the cast
    // to succeed.
    target.tv_hd_time = Utils.findRequiredViewAsType(source, R.id.tv_hd_time, "field 'tv_hd_time'", TimingTextView.class);
    target.layout_zs = Utils.findRequiredViewAsType(source, R.id.layout_zs, "field 'layout_zs'", android.widget.LinearLayout.class);
    target.tv_zs_num = Utils.findRequiredViewAsType(source, R.id.tv_zs_num, "field 'tv_zs_num'", TextView.class);
    target.recyclerView_zs = Utils.findRequiredViewAsType(source, R.id.recyclerView_zs, "field 'recyclerView_zs'", RecyclerView.class);
    target.layout_bw = Utils.findRequiredViewAsType(source, R.id.layout_bw, "field 'layout_bw'", android.widget.LinearLayout.class);
    target.recyclerView_bw = Utils.findRequiredViewAsType(source, R.id.recyclerView_bw, "field 'recyclerView_bw'", RecyclerView.class);
    target.tv_shrq = Utils.findRequiredViewAsType(source, R.id.tv_shrq, "field 'tv_shrq'", TextView.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeCourseInfoFragment target = this.target;
    // Fails fast on a second call, before the null listener holders below could raise a less clear
    // error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its views even though the fragment object itself
    // lives on.
    target.toolbar = null;
    target.text_view_course_name = null;
    target.text_view_course_price = null;
    target.text_view_original_price = null;
    target.stub_import = null;
    target.text_view_academy_name = null;
    target.text_view_course_select_name = null;
    target.include_courses = null;
    target.tv_includes_count = null;
    target.button_blue = null;
    target.appBarLayout = null;
    target.banner = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.flow_layout = null;
    target.tv_class_type = null;
    target.layout_hd = null;
    target.tv_hd_tag = null;
    target.tv_hd_time = null;
    target.layout_zs = null;
    target.tv_zs_num = null;
    target.recyclerView_zs = null;
    target.layout_bw = null;
    target.recyclerView_bw = null;
    target.tv_shrq = null;
    target.tv_info = null;

    // Listeners are detached last; each captures target, so leaving them would keep the fragment
    // reachable from its old view tree.
    stubImportView.setOnClickListener(null);
    stubImportView = null;
    buttonBlueView.setOnClickListener(null);
    buttonBlueView = null;
  }
}
