/*
 * Wires a CourseSearchActivity to its layout. The constructor finds five required views by
 * resource id and writes them into the activity's fields, then attaches click handlers to the back
 * and search views, keeping those two views in fields for later. unbind may run only once; it
 * nulls the activity's fields, detaches both listeners and drops the target.
 */
package cn.com.telnevan.i.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.view.LastInputEditText;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CourseSearchActivity_ViewBinding<T extends CourseSearchActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here marks the bindings as already cleared.
   */
  protected T target;

  private View view2131296634;

  private View view2131297265;

  /**
   * Each findRequired lookup fails with the quoted field or method name if the id is missing from
   * source.
   */
  public CourseSearchActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.editKeyword = finder.findRequiredViewAsType(source, R.id.edit_keyword, "field 'editKeyword'", LastInputEditText.class);
    target.imgDelete = finder.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.multiStatusLayout = finder.findRequiredViewAsType(source, R.id.multi_status_layout, "field 'multiStatusLayout'", MultiStatusLayout.class);
    view = finder.findRequiredView(source, R.id.img_back, "method 'finishView'");
    view2131296634 = view;
    // Debouncing filters rapid repeat clicks before doClick forwards the clicked view to
    // finishView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_search, "method 'clickSearch'");
    view2131297265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearch();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, where the click view fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editKeyword = null;
    target.imgDelete = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.multiStatusLayout = null;

    view2131296634.setOnClickListener(null);
    view2131296634 = null;
    view2131297265.setOnClickListener(null);
    view2131297265 = null;

    this.target = null;
  }
}
