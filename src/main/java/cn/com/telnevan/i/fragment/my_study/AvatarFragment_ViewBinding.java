/*
 * Assigns the portrait and login-text views to the AvatarFragment on construction; unbind nulls
 * both fields and the target, so calling it twice throws.
 */
package cn.com.telnevan.i.fragment.my_study;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.com.telnevan.i.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rey.material.widget.TextView;

public class AvatarFragment_ViewBinding<T extends AvatarFragment> implements Unbinder {
  protected T target;

  public AvatarFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, so the
    // layout needs both ids.
    target.imgPortrait = finder.findRequiredViewAsType(source, R.id.portrait, "field 'imgPortrait'", SimpleDraweeView.class);
    target.textView = finder.findRequiredViewAsType(source, R.id.txt_login, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgPortrait = null;
    target.textView = null;

    this.target = null;
  }
}
