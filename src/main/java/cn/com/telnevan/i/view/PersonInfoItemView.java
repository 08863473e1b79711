/*
 * Builds a profile row from an inflated layout with a title label and an edit field, taking the
 * title from XML attributes when given. Callers then choose how the field behaves: typed into,
 * disabled, or a tap target that opens a picker or runs a listener without the keyboard, with
 * setContent and getContent to fill and read it.
 */
package cn.com.telnevan.i.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.view.piker.PickerDialog;

/**
 * 个人资料条目
 */
public class PersonInfoItemView extends FrameLayout {

    private TextView title;
    private EditText ed_content;

    public PersonInfoItemView(Context context) {
        this(context, null);
    }

    public PersonInfoItemView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout to this frame, so the findViewById
        // lookups below search inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_personal_data_item,this);
        title = findViewById(R.id.text_personal_data_item_title);
        ed_content = findViewById(R.id.edit_personal_data_item_content);
        if (attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.PersonInfoItemView);
            // Index 0 is the first attribute in the PersonInfoItemView styleable; the string is
            // read before recycle because the TypedArray must not be used afterwards.
            String titleText = a.getString(0);
            a.recycle();
            title.setText(titleText);
        }
    }

    //设置为弹出选择框
    public void setPickerDialog(@Nullable PickerDialog pickerDialog,@Nullable FragmentManager fragmentManager){
        // With focus off the field takes no typing and raises no keyboard; returning true on
        // ACTION_UP consumes the release that shows the dialog, while other events return false.
        ed_content.setFocusable(false);
        ed_content.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    pickerDialog.show(fragmentManager);
                    return true;
                }
                return false;
            }
        });
    }

    //设置输入框可以点击，但是不唤出键盘
    public void setEditPhone(@Nullable OnClickListener onClickListener){
        ed_content.setFocusable(false);
        ed_content.setOnClickListener(onClickListener);
    }

    //设置输入框是否可用
    public void setEditEnable(boolean flag){
        ed_content.setEnabled(flag);
    }

    //给输入框设置内容
    public void setContent(String text){
        ed_content.setText(text);
        ed_content.clearFocus();
    }

    //获取输入框中的内容
    public String getContent(){
        return ed_content.getText().toString();
    }
}
