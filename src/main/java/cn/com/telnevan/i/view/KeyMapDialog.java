/*
 * Input dialog docked at the bottom of the screen. newInstance stores the hint and layout id in
 * arguments so they are kept when the fragment is re-created. onCreateView inflates that layout,
 * which must contain edit_message and button_send, and the send button passes the current text to
 * the SendBackListener. onStart places the window full width at the bottom and asks for the
 * keyboard. Cancelling reports cancelBack, and any dismissal clears the text. The listener is not
 * stored in arguments, so after re-creation it must be set again.
 */
package cn.com.telnevan.i.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.com.telnevan.i.R;

/**
 * 底部输入框对话框：弹出软键盘输入文字，点击发送把文字交给 SendBackListener。
 * 布局中需有 id 为 edit_message 的输入框和 button_send 的发送按钮。
 */
public class KeyMapDialog extends DialogFragment {

    /**
     * Argument keys that newInstance writes and onCreateView reads.
     */
    private static final String HINT = "hint";
    private static final String LAYOUT_ID = "layout_id";

    private SendBackListener sendBackListener;
    private EditText editMessage;

    public interface SendBackListener {
        void sendBack(String text);

        void cancelBack();
    }

    /**
     * @param hint     输入框提示文字
     * @param layoutId 对话框布局
     */
    public static KeyMapDialog newInstance(String hint, int layoutId) {
        // Create through here, not the constructor. onCreateView reads both arguments, and without
        // them getArguments() is null.
        KeyMapDialog dialog = new KeyMapDialog();
        Bundle args = new Bundle();
        args.putString(HINT, hint);
        args.putInt(LAYOUT_ID, layoutId);
        dialog.setArguments(args);
        return dialog;
    }

    public void setSendBackListener(SendBackListener listener) {
        this.sendBackListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog gets its content, which happens
        // later in the fragment lifecycle.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getArguments().getInt(LAYOUT_ID), container, false);
        editMessage = view.findViewById(R.id.edit_message);
        editMessage.setHint(getArguments().getString(HINT));
        // Sending does not dismiss the dialog, and the text goes out as typed, even when empty.
        view.findViewById(R.id.button_send).setOnClickListener(v -> {
            if (sendBackListener != null) {
                sendBackListener.sendBack(editMessage.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 显示在屏幕底部，并弹出软键盘
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            // ALWAYS_VISIBLE asks for the keyboard to appear whenever this window gains focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        if (editMessage != null) {
            // Focus puts keyboard input into the message field.
            editMessage.requestFocus();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // 发送成功后清空输入
        if (editMessage != null) {
            // Runs on every dismissal, cancel included, so a reopened instance starts with an
            // empty field.
            editMessage.setText("");
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Back press or an outside touch cancels the dialog and reports cancelBack. The dismissal
        // that follows clears the input.
        super.onCancel(dialog);
        if (sendBackListener != null) {
            sendBackListener.cancelBack();
        }
    }
}
