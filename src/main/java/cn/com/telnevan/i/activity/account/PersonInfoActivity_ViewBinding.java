/*
 * Finds the person-info screen's views by id under a source view, stores each one in a field of
 * the target activity, and sends clicks on the head image to target.modifyAvatar(). The
 * constructor must run on the UI thread after the layout exists. Every lookup is required, so a
 * missing id or a view of the wrong type throws during construction rather than leaving a null
 * field. unbind() undoes all of this once: it nulls each field it assigned and detaches the one
 * click listener.
 */
package cn.com.telnevan.i.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.view.PersonInfoItemView;

import com.facebook.drawee.view.SimpleDraweeView;

public class PersonInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind(); a null here marks the binding as already
   * released.
   */
  private PersonInfoActivity target;

  /**
   * Holds the clicked view separately because unbind() nulls target.img_head before it detaches
   * the listener.
   */
  private View imgHeadView;

  @UiThread
  public PersonInfoActivity_ViewBinding(PersonInfoActivity target) {
    // Searches from the window's decor view, so setContentView must already have run or the first
    // required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message if the id is absent; it names both the
    // field and the method the view serves.
    view = Utils.findRequiredView(source, R.id.img_head, "field 'img_head' and method 'modifyAvatar'");
    target.img_head = Utils.castView(view, R.id.img_head, "field 'img_head'", SimpleDraweeView.class);
    imgHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyAvatar();
      }
    });
    target.personal_data_account = Utils.findRequiredViewAsType(source, R.id.personal_data_account, "field 'personal_data_account'", PersonInfoItemView.class);
    target.personal_data_nike_name = Utils.findRequiredViewAsType(source, R.id.personal_data_nike_name, "field 'personal_data_nike_name'", PersonInfoItemView.class);
    target.personal_data_phone = Utils.findRequiredViewAsType(source, R.id.personal_data_phone, "field 'personal_data_phone'", PersonInfoItemView.class);
    target.personal_data_mail = Utils.findRequiredViewAsType(source, R.id.personal_data_mail, "field 'personal_data_mail'", PersonInfoItemView.class);
    target.personal_data_name = Utils.findRequiredViewAsType(source, R.id.personal_data_name, "field 'personal_data_name'", PersonInfoItemView.class);
    target.personal_data_gender = Utils.findRequiredViewAsType(source, R.id.personal_data_gender, "field 'personal_data_gender'", PersonInfoItemView.class);
    target.personal_data_location = Utils.findRequiredViewAsType(source, R.id.personal_data_location, "field 'personal_data_location'", PersonInfoItemView.class);
    target.personal_data_birthday = Utils.findRequiredViewAsType(source, R.id.personal_data_birthday, "field 'personal_data_birthday'", PersonInfoItemView.class);
    target.personal_data_career = Utils.findRequiredViewAsType(source, R.id.personal_data_career, "field 'personal_data_career'", PersonInfoItemView.class);
    // Unlike its neighbours this field is a plain EditText, so changing that view's class in the
    // layout breaks this cast at bind time.
    target.personal_data_resume = Utils.findRequiredViewAsType(source, R.id.personal_data_resume, "field 'personal_data_resume'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonInfoActivity target = this.target;
    // Reading target into a local and nulling the field first makes a second call fail here with a
    // clear message instead of on the null imgHeadView below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_head = null;
    target.personal_data_account = null;
    target.personal_data_nike_name = null;
    target.personal_data_phone = null;
    target.personal_data_mail = null;
    target.personal_data_name = null;
    target.personal_data_gender = null;
    target.personal_data_location = null;
    target.personal_data_birthday = null;
    target.personal_data_career = null;
    target.personal_data_resume = null;

    // The anonymous listener captures target, so leaving it on the view would keep the activity
    // reachable after its views are released.
    imgHeadView.setOnClickListener(null);
    imgHeadView = null;
  }
}
