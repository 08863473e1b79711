/*
 * Binds the Q&A search screen: required views are found by id and stored on QaSearchActivity.
 * Clicks on the search text call clickSearch(), and clicks on the back image call
 * finishView(view). Any missing id or mismatched class makes the constructor throw. unbind()
 * clears the fields and both listeners, and it may run only once.
 */
package cn.com.telnevan.i.activity.qa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.view.LastInputEditText;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class QaSearchActivity_ViewBinding implements Unbinder {
  private QaSearchActivity target;

  /**
   * Holds the view whose listener unbind() must later detach.
   */
  private View txtSearchView;

  /**
   * The back image gets no field on the target, so this holder is the only reference unbind() has
   * to it.
   */
  private View imgBackView;

  @UiThread
  public QaSearchActivity_ViewBinding(QaSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QaSearchActivity_ViewBinding(final QaSearchActivity target, View source) {
    this.target = target;

    View view;
    // The field is named editText while the layout id is edit_keyword; renaming either side needs
    // this line updated.
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_keyword, "field 'editText'", LastInputEditText.class);
    target.multiStatusLayout = Utils.findRequiredViewAsType(source, R.id.multi_status_layout, "field 'multiStatusLayout'", MultiStatusLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_search, "field 'txtSearch' and method 'clickSearch'");
    target.txtSearch = Utils.castView(view, R.id.txt_search, "field 'txtSearch'", TextView.class);
    txtSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearch();
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // imgDelete gets no click handler here, so any behaviour on it has to be wired by the
    // activity.
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    // Only the method is bound for this id, so no castView step is needed.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finishView'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // finishView receives the clicked view p0, unlike clickSearch, which takes no argument.
        target.finishView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QaSearchActivity target = this.target;
    // Fails fast on a repeat call, before the null listener holders below could be touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.multiStatusLayout = null;
    target.txtSearch = null;
    target.refreshLayout = null;
    target.recyclerview = null;
    target.imgDelete = null;

    // Detaching matters because each listener holds target; without this the activity stays
    // reachable through the view.
    txtSearchView.setOnClickListener(null);
    txtSearchView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
