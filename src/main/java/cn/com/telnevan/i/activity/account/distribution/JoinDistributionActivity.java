/*
 * Shows a distribution introduction page in a WebView and lets the user either open their business
 * card, when the launching intent marks them as already joined, or join. Joining first asks the
 * model whether the user qualifies automatically. If so, a confirmation dialog sends the auto-join
 * request. Otherwise a dialog takes a referral code, either typed or scanned through
 * MyCaptureActivity, whose result comes back in onActivityResult. The fields distributionCode and
 * txtAlert are shared between that dialog and onActivityResult. Back navigation steps through
 * WebView history before finishing, and onDestroy releases the model and tears down the WebView.
 */
package cn.com.telnevan.i.activity.account.distribution;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.CoursePresentationActivity;
import cn.com.telnevan.i.activity.WebRuleActivity;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.distribution.JoinDistributionModel;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.NetUtils;
import cn.com.telnevan.i.view.MenuTextView;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.EditText;

import okhttp3.Response;

import rx.functions.Action1;

public class JoinDistributionActivity extends BaseActivity {

  /**
   * Intent extra key. When true, the join button becomes the invite-code action, which opens the
   * business card screen, and the agreement checkbox and button are hidden.
   */
  public static String IS_JOIN = "isJoin";

  /**
   * Request code for the scan screen, matched in onActivityResult so only scan results fill the
   * code field.
   */
  private static final int REQUEST_CODE = 10002;
  MultiStatusLayout multi_status_layout;
  CheckBox check_box_trolley_course;
  Button button_agreement, button_join_distribution;
  WebView web_view_join_distribution;

  /**
   * Set when the join dialog builds its views. It is set back to null after a submit or cancel,
   * and onActivityResult only writes a scanned code while it is non-null.
   */
  private EditText distributionCode;
  private TextView txtAlert;
  private JoinDistributionModel mModle;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_join_distribution);
    setTitleAndBackspace(getString(R.string.share_the_money_activities));
    multi_status_layout =
        (MultiStatusLayout) findViewById(R.id.multi_status_layout);
    button_join_distribution =
        (Button) findViewById(R.id.button_join_distribution);
    check_box_trolley_course =
        (CheckBox) findViewById(R.id.check_box_join_distribution);
    web_view_join_distribution =
        (WebView) findViewById(R.id.web_view_join_distribution);
    button_agreement = (Button) findViewById(R.id.button_agreement);
    findViewById(R.id.button_agreement).setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            openAgreement();
          }
        });
    findViewById(R.id.button_join_distribution).setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            onClickJoin();
          }
        });
    mModle = new JoinDistributionModel();
    // WebView timers are global to the process, and onDestroy pauses them, so they are resumed
    // here before this page loads.
    web_view_join_distribution.resumeTimers();
    WebSettings webSettings = web_view_join_distribution.getSettings();
    webSettings.setJavaScriptEnabled(true);
    web_view_join_distribution.loadUrl(
        "https://api.learning.example/sale/public/distribution/introduce");
    // Every link the intro page tries to follow opens the rules screen instead. Returning true
    // stops the WebView from loading that URL itself.
    web_view_join_distribution.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebRuleActivity.openRule(JoinDistributionActivity.this,
            getString(R.string.distribution_rule),
            "https://api.learning.example/sale/public/distribution/rule");
        return true;
      }
    });
    toolbar.inflateMenu(R.menu.menu_item);
    MenuTextView menuTextView =
        (MenuTextView) toolbar.getMenu().findItem(R.id.menu_item).getActionView();
    menuTextView.setMenuTextView("规则", new MenuTextView.MenuTextViewListener() {
      @Override public void onClickAnim(View view) {
        WebRuleActivity.openRule(JoinDistributionActivity.this,
                getString(R.string.distribution_rule),
                "https://api.learning.example/sale/public/distribution/rule");
      }
    });
    // RxBinding emits the current checked state on subscribe and then each change. With the box
    // unchecked, the join button therefore starts hidden and disabled and appears only once the
    // user ticks it.
    RxCompoundButton.checkedChanges(check_box_trolley_course)
        .subscribe(new Action1<Boolean>() {
          @Override public void call(Boolean aBoolean) {
            button_join_distribution.setEnabled(aBoolean);
            button_join_distribution.setVisibility(
                aBoolean ? View.VISIBLE : View.GONE);
          }
        });
    //如果已经是分销商
    if (getIntent().getBooleanExtra(IS_JOIN, false)) {
      check_box_trolley_course.setVisibility(View.GONE);
      // Checked after the subscription above is in place, so the join button becomes visible and
      // enabled even though the checkbox itself is hidden.
      check_box_trolley_course.setChecked(true);
      button_agreement.setVisibility(View.GONE);
      button_join_distribution.setText(R.string.button_invite_code);
    } else {
      check_box_trolley_course.setVisibility(View.VISIBLE);
      button_agreement.setVisibility(View.VISIBLE);
      button_join_distribution.setText(R.string.button_join_distribution);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The retry listener is set only when offline. Retry shows the intro page again and reloads
    // it rather than rebuilding the screen.
    if (!NetUtils.isConnected()) {
      // onResume runs each time the screen returns to the foreground, so the error view is shown
      // again whenever the device is offline at that moment.
      multi_status_layout.showError();
      multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          multi_status_layout.showContent();
          web_view_join_distribution.reload();
        }
      });
    }
  }

  public void openAgreement() {
    WebRuleActivity.openRule(this, getString(R.string.distribution_agreement),
        "https://api.learning.example/sale/public/distribution/protocol");
  }

  public void onClickJoin() {
    //如果已经是分销商，跳到生成分销员页面
    if (getIntent().getBooleanExtra(IS_JOIN, false)) {
      startActivity(new Intent(this, MyDistributionBusinessCardActivity.class));
      finish();
    } else {
      //判断是不是已经符合自动加入的条件
      isAutoJoin();
    }
  }

  //判断是不是已经符合自动加入的条件
  private void isAutoJoin() {
    // The model's callback decides the path. onSuccess means the user qualifies for automatic
    // joining. onFail, whatever its cause, falls through to the manual referral-code dialog.
    mModle.isAutoJoin(new LoadObjectListener<BaseBean>() {
      @Override
      public void onSuccess(BaseBean baseBean, Object... objects) {
        //符合条件
        autoJoinDistribution();
      }

      @Override public void onFail(Response response, Object... objects) {
        joinDistribution();//加入
      }
    });
  }

  private void autoJoinDistribution() {
    // Only the positive action sends a request. The negative action does nothing, so the user
    // stays on this screen and can tap join again.
    DialogUtils.showDialog(getSupportFragmentManager(), getString(R.string.note),
            "您已符合加入龙学惠的条件，快来开通赢取互惠金吧！", "立即开通", "下次再说",
            new DialogUtils.DialogListener() {

              @Override
              public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                mModle.autoJoinDistribution(new LoadObjectListener<BaseBean>() {
                  @Override
                  public void onSuccess(BaseBean baseBean, Object... objects) {
                    showToast(
                            JoinDistributionActivity.this.getResources().getString(R.string.text_join_seccuss));
                    // The screen finishes only after a successful auto-join. On failure a toast is
                    // shown and the user stays here.
                    finish();
                  }

                  @Override public void onFail(Response response, Object... objects) {
                    showToast("加入失败请检查网络,或联系客服");
                  }
                });
              }

              @Override
              public void onNegativeActionClicked() {
              }
            });
  }

  //加入弹窗
  private void joinDistribution() {
    //加入 加入推广员
    Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
      @Override protected void onBuildDone(final Dialog dialog) {
        dialog.layoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT);
        // Kept in fields rather than locals so onActivityResult can hide the alert and put a
        // scanned code into this field.
        distributionCode = (EditText) dialog.findViewById(R.id.edit_join_code);
        txtAlert = (TextView) dialog.findViewById(R.id.text1);
        final Button button_rich_scan =
            (Button) dialog.findViewById(R.id.button_rich_scan);
        button_rich_scan.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            Intent openCameraIntent =
                new Intent(JoinDistributionActivity.this,
                    MyCaptureActivity.class);
            // The scan result comes back to onActivityResult under REQUEST_CODE while this dialog
            // stays open.
            startActivityForResult(openCameraIntent, REQUEST_CODE);
          }
        });
        InputMethodManager imm = (InputMethodManager) getSystemService(
            Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it shown or
        // hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
        Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
        buttonOk.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // This calls the builder's own private joinDistribution below, not the activity's
            // method of the same name. The dialog is dismissed straight away, and the outcome is
            // reported later by toast.
            joinDistribution();
            dialog.dismiss();
          }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            dialog.dismiss();
            // Nulling the field makes any scan result that arrives after cancelling get ignored in
            // onActivityResult.
            distributionCode = null;
          }
        });
        TextView textViewGuidance =
            (TextView) dialog.findViewById(R.id.text_view_guidance_code);
        textViewGuidance.getPaint()
            .setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textViewGuidance.getPaint().setAntiAlias(true);
        textViewGuidance.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            Intent courseIntent =
                new Intent(JoinDistributionActivity.this,
                    CoursePresentationActivity.class);
            // Opens the course whose id is the product id from the application's distribution
            // account info, then finishes this screen.
            courseIntent.putExtra("EXTRA_CLASS_GRADE_ID",
                BaseApplication.getInstance()
                    .getMyDistributionAccountInfo().productId);
            startActivity(
                courseIntent);
            finish();
          }
        });
      }

      // Sends the typed or scanned code, trimmed, so " AB12 " is sent as "AB12". On success it
      // shows a toast and finishes; on failure it shows a toast and the screen stays open.
      private void joinDistribution() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        mModle.joinDistribution(
            distributionCode.getText()
                .toString()
                .trim(), new LoadObjectListener<BaseBean>() {
              @Override
              public void onSuccess(BaseBean baseBean, Object... objects) {
                showToast(JoinDistributionActivity.this.getResources()
                    .getString(R.string.text_join_seccuss));
                finish();
              }

              @Override public void onFail(Response response, Object... objects) {
                // The first extra object from the model is treated as the error message. When the
                // model passes none, a fixed invalid-code message is shown instead.
                if (objects != null && objects.length > 0) {
                  showToast(objects[0] + "");
                } else {
                  showToast("您的输入的引荐码有误");
                }
              }
            });
        // The field is cleared as soon as the request is started, before its callback runs, so a
        // later scan cannot overwrite a code that has already been submitted.
        distributionCode = null;
      }
    };
    // This layout must provide every id looked up in onBuildDone: the code field, text1, the scan,
    // OK and cancel buttons, and the guidance text.
    builder.contentView(R.layout.layout_join_distribution);
    DialogFragment dialog = DialogFragment.newInstance(builder);
    dialog.show(getSupportFragmentManager(), null);
  }

  @Override public void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // data is null when the scan screen finishes without returning an intent, and the method then
    // does nothing.
    if (requestCode == REQUEST_CODE && data != null) {
      Bundle bundle = data.getExtras();
      if (bundle == null) {
        return;
      }
      // A successful scan is applied only while the join dialog's code field still exists.
      if (bundle.getInt("result_type") == MyCaptureActivity.RESULT_SUCCESS && distributionCode != null) {
        String result = bundle.getString("result_string");
        if (result.contains("invitationCode")) {
          txtAlert.setVisibility(View.GONE);
          // The code is everything after "invitationCode" plus one separator character. For
          // "x?invitationCode=XY9", indexOf finds the marker, adding its 14 characters and 1 skips
          // "invitationCode=", and "XY9" is left.
          CharSequence subCode = result.subSequence(
              result.indexOf("invitationCode") + "invitationCode".length() + 1,
              result.length());
          distributionCode.setText(subCode);
          // Moves the cursor to the end of the inserted code.
          distributionCode.setSelection(subCode.length());
        } else {
          showToast(result);
        }
      } else if (bundle.getInt("result_type") == MyCaptureActivity.RESULT_FAILED) {
        showToast("解析二维码失败");
      }
    }
  }

  /**
   * The toolbar back arrow and the system back key behave the same way: they step back in page
   * history first and finish only when there is none.
   */
  @Override protected void navigationOnClick() {
    if (web_view_join_distribution.canGoBack()) {
      web_view_join_distribution.goBack();
    } else {
      finish();
    }
  }

  @Override public void onBackPressedSupport() {
    if (web_view_join_distribution.canGoBack()) {
      web_view_join_distribution.goBack();
    } else {
      finish();
    }
  }

  @Override protected void onDestroy() {
    // The model is released before super.onDestroy, so its pending callbacks are dropped along
    // with it.
    if (mModle != null) {
      mModle.onDestroy();
    }
    super.onDestroy();
    if (null != web_view_join_distribution) {
      //清空所有浏览历史记录。
      web_view_join_distribution.clearHistory();
      //清空缓存数据。
      web_view_join_distribution.clearCache(true);
      // Replaces the current page with a blank one and strips child views before destroy, so the
      // introduction page stops running first.
      web_view_join_distribution.loadUrl("about:blank");
      web_view_join_distribution.removeAllViews();
      // This pauses timers for every WebView in the process. That is why onCreate resumes them on
      // the next launch.
      web_view_join_distribution.pauseTimers();
      web_view_join_distribution.destroy();
      web_view_join_distribution = null;
    }
  }
}
