/*
 * Binds the question editing fragment's scroll area, voice row, toolbar, text input, counter,
 * attachment image and image list, and wires one click handler. Each view is found by id in source
 * and cast to the field's class, so a missing or retyped view throws during binding. The blank
 * space image is both a field and a click source, found once and kept here for listener removal.
 * unbind may run only once and nulls target, every field and that listener.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.view.JudgeSlideScrollView;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;

public class QuestionBaseFragment_ViewBinding implements Unbinder {
  private QuestionBaseFragment target;

  /**
   * Same instance as mImgBlankSpace, kept so the listener can still be removed after that field is
   * nulled.
   */
  private View imgBlankSpaceView;

  @UiThread
  public QuestionBaseFragment_ViewBinding(final QuestionBaseFragment target, View source) {
    this.target = target;

    // Several ids do not match field names: scroll fills scrollView, relative_layout fills
    // voiceRelativeLayout, text_add fills editText and image fills attachFile.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", JudgeSlideScrollView.class);
    target.layout_parent = Utils.findRequiredViewAsType(source, R.id.layout_parent, "field 'layout_parent'", LinearLayout.class);
    target.voiceRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'voiceRelativeLayout'", RelativeLayout.class);
    target.mAudioText = Utils.findRequiredViewAsType(source, R.id.audio_text, "field 'mAudioText'", TextView.class);
    target.mAudioImage = Utils.findRequiredViewAsType(source, R.id.audio_image, "field 'mAudioImage'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.text_add, "field 'editText'", EditText.class);
    target.text_count = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'text_count'", TextView.class);
    target.attachFile = Utils.findRequiredViewAsType(source, R.id.image, "field 'attachFile'", ImageView.class);
    // list_img must be a LoadMoreRecyclerView, not a plain RecyclerView, or this cast throws.
    target.recycle_images = Utils.findRequiredViewAsType(source, R.id.list_img, "field 'recycle_images'", LoadMoreRecyclerView.class);
    View view;
    // Found once as a View so the same instance both fills the field and receives the listener.
    view = Utils.findRequiredView(source, R.id.img_blank_space, "field 'mImgBlankSpace' and method 'onClickBlankSpace'");
    target.mImgBlankSpace = Utils.castView(view, R.id.img_blank_space, "field 'mImgBlankSpace'", ImageView.class);
    imgBlankSpaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBlankSpace();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionBaseFragment target = this.target;
    // The first unbind nulls this.target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.layout_parent = null;
    target.voiceRelativeLayout = null;
    target.mAudioText = null;
    target.mAudioImage = null;
    target.mToolbar = null;
    target.editText = null;
    target.text_count = null;
    target.attachFile = null;
    target.recycle_images = null;
    target.mImgBlankSpace = null;

    // Detached through the kept reference because mImgBlankSpace was already nulled above.
    imgBlankSpaceView.setOnClickListener(null);
    imgBlankSpaceView = null;
  }
}
