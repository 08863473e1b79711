/*
 * Fills CommonQuestionFragment's view fields from the inflated layout and attaches the long-press
 * handlers of the add and answer buttons, then undoes this on unbind. Each id is resolved through
 * the Finder. A missing view or one of the wrong type makes the lookup fail at once, not later on
 * first use. The two button views are kept so their listeners can be removed.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;

import com.rey.material.widget.Button;

public class CommonQuestionFragment_ViewBinding<T extends CommonQuestionFragment> implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  protected T target;

  private View buttonAddView;

  private View buttonAnswerView;

  public CommonQuestionFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recycle_view_common_question = finder.findRequiredViewAsType(source, R.id.recycle_view_common_question, "field 'recycle_view_common_question'", LoadMoreRecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.button_add, "field 'button_add' and method 'onAddQuestion'");
    target.button_add = finder.castView(view, R.id.button_add, "field 'button_add'", Button.class);
    buttonAddView = view;
    // The fragment's return value decides whether the long press is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onAddQuestion();
      }
    });
    view = finder.findRequiredView(source, R.id.button_answer, "field 'button_answer' and method 'onAnswerQuestion'");
    target.button_answer = finder.castView(view, R.id.button_answer, "field 'button_answer'", Button.class);
    buttonAnswerView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onAnswerQuestion();
      }
    });
    target.view_question_title_layout = finder.findRequiredViewAsType(source, R.id.view_question_title_layout, "field 'view_question_title_layout'", LinearLayout.class);
    target.answer = finder.findRequiredViewAsType(source, R.id.answer, "field 'answer'", TextView.class);
    target.question = finder.findRequiredViewAsType(source, R.id.question, "field 'question'", TextView.class);
    target.answer_icon = finder.findRequiredViewAsType(source, R.id.answer_icon, "field 'answer_icon'", TextView.class);
    target.question_icon = finder.findRequiredViewAsType(source, R.id.question_icon, "field 'question_icon'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.recycle_view_common_question = null;
    target.button_add = null;
    target.button_answer = null;
    target.view_question_title_layout = null;
    target.answer = null;
    target.question = null;
    target.answer_icon = null;
    target.question_icon = null;

    // Clearing the listeners stops the button views from keeping the fragment reachable through
    // these handlers.
    buttonAddView.setOnLongClickListener(null);
    buttonAddView = null;
    buttonAnswerView.setOnLongClickListener(null);
    buttonAnswerView = null;

    this.target = null;
  }
}
