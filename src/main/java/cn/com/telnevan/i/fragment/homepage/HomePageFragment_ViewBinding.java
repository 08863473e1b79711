/*
 * Binds the home page fragment's layout views into its fields and wires one click handler, then
 * releases both on unbind. The constructor looks up each view by id inside source and writes it
 * straight into a field of target, so source must already hold the inflated layout. The search
 * text view has no field on the fragment, so it is kept here only so unbind can detach its
 * listener. unbind may run only once; afterwards target and every bound field are null.
 */
package cn.com.telnevan.i.fragment.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.view.JudgeSlideScrollView;
import cn.com.telnevan.i.view.MultiStatusLayout;
import cn.com.telnevan.i.view.VerticalSwipeRefreshLayout;
import cn.com.telnevan.i.view.ratiolayout.RatioFrameLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class HomePageFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fields it filled; null means the binding has already been
   * released.
   */
  private HomePageFragment target;

  /**
   * Held only so unbind can remove its click listener, because the fragment has no field for this
   * view.
   */
  private View txtSearchView;

  @UiThread
  public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing from source or the view is
    // not of the given class. A layout change that drops or retypes one of these views therefore
    // fails at bind time rather than leaving a null field.
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", JudgeSlideScrollView.class);
    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.home_page_convenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
    target.ratioFrameLayout = Utils.findRequiredViewAsType(source, R.id.ratioFrameLayout, "field 'ratioFrameLayout'", RatioFrameLayout.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.home_appbar, "field 'searchLayout'", FrameLayout.class);
    target.layout_navigation = Utils.findRequiredViewAsType(source, R.id.layout_navigation, "field 'layout_navigation'", PercentRelativeLayout.class);
    target.home_page_navigation_1 = Utils.findRequiredViewAsType(source, R.id.home_page_navigation_1, "field 'home_page_navigation_1'", RelativeLayout.class);
    target.home_page_navigation_2 = Utils.findRequiredViewAsType(source, R.id.home_page_navigation_2, "field 'home_page_navigation_2'", RelativeLayout.class);
    target.home_page_navigation_3 = Utils.findRequiredViewAsType(source, R.id.home_page_navigation_3, "field 'home_page_navigation_3'", RelativeLayout.class);
    target.home_page_main_layout = Utils.findRequiredViewAsType(source, R.id.home_page_main_layout, "field 'home_page_main_layout'", LinearLayout.class);
    target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", VerticalSwipeRefreshLayout.class);
    target.multi_status_layout = Utils.findRequiredViewAsType(source, R.id.multi_status_layout, "field 'multi_status_layout'", MultiStatusLayout.class);
    target.tv_notice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tv_notice'", TextView.class);
    target.tv_new = Utils.findRequiredViewAsType(source, R.id.tv_new, "field 'tv_new'", TextView.class);
    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    target.tv_select = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tv_select'", TextView.class);
    View view;
    // The description names the handler method, since this view is bound only for its click and
    // never stored on the fragment.
    view = Utils.findRequiredView(source, R.id.txt_search, "method 'toSearchView'");
    txtSearchView = view;
    // The debouncing listener drops quick repeat clicks; the clicked view is passed through to
    // toSearchView unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearchView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageFragment target = this.target;
    // A second unbind arrives here because the first one nulled this.target before clearing
    // anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollview = null;
    target.convenientBanner = null;
    target.ratioFrameLayout = null;
    target.searchLayout = null;
    target.layout_navigation = null;
    target.home_page_navigation_1 = null;
    target.home_page_navigation_2 = null;
    target.home_page_navigation_3 = null;
    target.home_page_main_layout = null;
    target.refresh_layout = null;
    target.multi_status_layout = null;
    target.tv_notice = null;
    target.tv_new = null;
    target.iv_search = null;
    target.tv_select = null;

    // Removing the listener drops the anonymous listener, which holds target, so this view can no
    // longer reach the fragment once it is unbound.
    txtSearchView.setOnClickListener(null);
    txtSearchView = null;
  }
}
