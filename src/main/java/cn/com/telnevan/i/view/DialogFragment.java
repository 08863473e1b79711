/*
 * Base dialog fragment that shares its simple name with the AndroidX class it extends. In onStart,
 * after super has created the dialog window, it clears the window background so the layout's own
 * shape shows. It then stretches the window to full width with a height that wraps the content.
 */
package cn.com.telnevan.i.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框Fragment基类：透明背景，宽度铺满
 */
public class DialogFragment extends androidx.fragment.app.DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
