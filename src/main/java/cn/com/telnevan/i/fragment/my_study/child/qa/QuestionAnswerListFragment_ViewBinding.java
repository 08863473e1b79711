/*
 * Binds the question list fragment's list, action button, refresh and status layouts and spinner
 * label, and wires two click handlers. Fields are filled by id lookup in source, so each id must
 * exist there with the stated class or binding throws. The spinner row and the search image have
 * no fields and are held here only so unbind can detach their listeners. unbind runs once,
 * clearing target, the fields and both listeners.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.MultiStatusLayout;

public class QuestionAnswerListFragment_ViewBinding implements Unbinder {
  private QuestionAnswerListFragment target;

  private View layoutSpinnerView;

  private View imgSearchView;

  @UiThread
  public QuestionAnswerListFragment_ViewBinding(final QuestionAnswerListFragment target,
      View source) {
    this.target = target;

    // Field names differ from ids here: recycle_view_qa comes from recycle_view and swipeLayout
    // from multi_status_layout_content_view, so renaming a layout id must follow these lookups.
    target.recycle_view_qa = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycle_view_qa'", LoadMoreRecyclerView.class);
    target.action_edit = Utils.findRequiredViewAsType(source, R.id.action_edit, "field 'action_edit'", FloatingActionButton.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.multi_status_layout_content_view, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.multi_status_layout = Utils.findRequiredViewAsType(source, R.id.multi_status_layout, "field 'multi_status_layout'", MultiStatusLayout.class);
    target.txtSpinner = Utils.findRequiredViewAsType(source, R.id.txt_spinner, "field 'txtSpinner'", TextView.class);
    View view;
    // layout_spinner only receives the click while txt_spinner above only fills a field, so the
    // tappable row and its label are separate views.
    view = Utils.findRequiredView(source, R.id.layout_spinner, "method 'clickSpinner'");
    layoutSpinnerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSpinner();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_search, "method 'clickSearchImg'");
    imgSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchImg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionAnswerListFragment target = this.target;
    // The first unbind nulls this.target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycle_view_qa = null;
    target.action_edit = null;
    target.swipeLayout = null;
    target.multi_status_layout = null;
    target.txtSpinner = null;

    // Both listeners are detached so neither anonymous listener keeps the fragment reachable after
    // unbind.
    layoutSpinnerView.setOnClickListener(null);
    layoutSpinnerView = null;
    imgSearchView.setOnClickListener(null);
    imgSearchView = null;
  }
}
