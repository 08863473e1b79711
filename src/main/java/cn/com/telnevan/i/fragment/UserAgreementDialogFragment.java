/*
 * Shows a consent dialog whose text has two clickable character ranges, each opening
 * WebViewActivity with a URL and title from resources. The back key, outside touches and cancel
 * are all blocked, so the dialog closes only through its two buttons. Agreeing dismisses it,
 * stores 1 under KEY_USER_AGREEMENT in EduSharedPreferences, and notifies the listener given to
 * setCallBack if one is set. Declining terminates the process. onStart makes the window
 * transparent, centres it, and sizes it relative to the display.
 */
package cn.com.telnevan.i.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.WebViewActivity;
import cn.com.telnevan.i.utils.EduSharedPreferences;

public class UserAgreementDialogFragment extends DialogFragment {

    private UserAgreementListener userAgreementListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the window size is set explicitly in onStart.
        return inflater.inflate(R.layout.dialog_user_agreement, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes the back key; other keys return false and are
        // handled normally.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    public void setCallBack(UserAgreementListener listener){
        userAgreementListener = listener;
    }

    private void initView(View view){
        TextView tvContent = (TextView)view.findViewById(R.id.tv_content);

        SpannableStringBuilder SStringBuilder = new SpannableStringBuilder();
        SStringBuilder.append("  尊敬的用户：本产品尊重并保护所有使用网络服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，"
                + "会按照《用户隐私政策》和《用户使用协议》的规定使用和披露您的个人信息。但将以高度的勤勉、审慎义务对待这些信息。"
                + "除《用户隐私政策》和《用户使用协议》另有规定外，在未征得您事先许可的情况下，本产品不会将这些信息对外披露或向第三方提供。"
                + "本产品会不时更新《用户隐私政策》和《用户使用协议》。");

        // The span bounds are start-inclusive, end-exclusive character offsets into the appended
        // text, so any edit to the text must move them. Each click passes "url" and "title" extras
        // to WebViewActivity.
        SStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", getString(R.string.privacy_url));
                intent.putExtra("title", "用户隐私政策");
                startActivity(intent);
            }
        }, 55, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(SStringBuilder);

        SStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", getString(R.string.agreement_url));
                intent.putExtra("title", "用户使用协议");
                startActivity(intent);
            }
        }, 64, 72, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(SStringBuilder);

        // Colours the same two ranges with the app's primary colour so the clickable text stands
        // out.
        SStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary)), 55, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary)), 64, 72, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps on the TextView to the ClickableSpans; without it the
        // spans never receive clicks. This last setText applies the builder with all four spans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(SStringBuilder);


        view.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: dismiss, save the agreement flag, then call the listener. A listener that
                // was never set is skipped.
                getDialog().dismiss();
                EduSharedPreferences.saveValue("KEY_USER_AGREEMENT", 1);
                if (userAgreementListener != null) {
                    userAgreementListener.OnUserAgree();
                }
            }
        });

        view.findViewById(R.id.tv_ext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process with status 0, not just the dialog.
                System.exit(0);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        Dialog dialog = getDialog();
        if (dialog != null){
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Worked example: on a 1080×1920 display the dialog is (int)810.0 = 810 wide and
            // (int)864.0 = 864 high; the cast truncates any fraction.
            dialog.getWindow().setLayout((int)(dm.widthPixels * 0.75), (int)(dm.heightPixels * 0.45));
        }
    }

    /**
     * Called once, after the agreement flag has been saved.
     */
    public interface UserAgreementListener{
        void OnUserAgree();
    }
}
