/*
 * An AppCompatEditText that keeps the caret at the end of its text. When the selection becomes a
 * bare caret anywhere else, onSelectionChanged moves it back to the end, and a real range
 * selection is left alone.
 */
package cn.com.telnevan.i.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 光标始终停在文字末尾的EditText
 */
public class LastInputEditText extends AppCompatEditText {

    public LastInputEditText(Context context) {
        super(context);
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (getText() == null) {
            return;
        }
        int length = getText().length();
        // 光标没有选中文字时移到末尾
        if (selStart == selEnd && selStart != length) {
            // setSelection re-enters onSelectionChanged with selStart equal to length, so the
            // check above stops the second pass from moving it again.
            setSelection(length);
        }
    }
}
