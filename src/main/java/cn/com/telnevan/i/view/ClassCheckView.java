/*
 * Drives a course checklist inside a given layout: a RecyclerView of CourseInfo rows backed by
 * ClassCheckAdapter, a header title and a select-all checkbox. This object acts as both the
 * adapter's item-click listener and its check callback. Each toggle flips the row's checked flag,
 * keeps the select-all box in step with adapter.isAllCheck() in multi-select mode, and notifies
 * OnMyCheckChange. One constructor sets single-choice mode, which clears all rows before a toggle
 * and hides the select-all box. The other sets a title and, optionally, read-only mode, in which
 * clicks change nothing. init(list) loads the rows and sizes the list.
 */
package cn.com.telnevan.i.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.ClassCheckAdapter;
import cn.com.telnevan.i.bean.products.CourseInfo;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.utils.DensityUtils;

import com.rey.material.widget.CheckBox;
import com.rey.material.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 课表的封装
 */

public class ClassCheckView implements OnItemClickListener,
        ClassCheckAdapter.ClassCheckCallback {

    private RecyclerView recyclerView;
    private ClassCheckAdapter adapter;
    private RelativeLayout relativeLayout;
    private CheckBox checkBox;
    private TextView tv_title;

    /**
     * Must be set before initView, which hands it to the adapter; the single-choice constructor
     * leaves it false.
     */
    boolean readOnly = false;
    /**
     * 指定单选
     */
    boolean singleCheck = false;

    private OnMyCheckChange mOnCheckChange;

    public interface OnMyCheckChange {
        //选中事件
        void onCheckChange();
    }

    /**
     * 指定单选构造器
     */
    public ClassCheckView(LinearLayout view, OnMyCheckChange l) {
        // singleCheck is set only after initView, and this mode never makes the select-all box
        // clickable.
        mOnCheckChange = l;
        initView(view);
        //单选
        singleCheck = true;
        tv_title.setText("请选择");
        checkBox.setVisibility(View.INVISIBLE);
    }

    public ClassCheckView(LinearLayout view, String title, final OnMyCheckChange l, final boolean readOnly) {
        mOnCheckChange = l;
        this.readOnly = readOnly;
        singleCheck = false;
        // readOnly is assigned before initView because initView passes it to the adapter.
        initView(view);
        tv_title.setText(title);

        if (readOnly) {
            checkBox.setClickable(false);
            checkBox.setEnabled(false);
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            checkBox.setClickable(true);
            checkBox.setEnabled(true);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick runs, the checkbox has already toggled itself, so its
                    // new state is pushed to every row.
                    adapter.setAllCheck(checkBox.isChecked());
                    if (mOnCheckChange != null) {
                        mOnCheckChange.onCheckChange();
                    }
                }
            });
        }
        // Tapping the header row flips select-all through checkedAll, except in read-only mode.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readOnly) {

                } else {
                    checkedAll();
                }

            }
        });
    }

    public void initView(LinearLayout view) {
        recyclerView = view.findViewById(R.id.recycler_view_class);
        adapter = new ClassCheckAdapter(view.getContext(), this, readOnly);
        adapter.setOnItemClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        relativeLayout = view.findViewById(R.id.rl_all);
        checkBox = view.findViewById(R.id.checkbox_all);
        tv_title = view.findViewById(R.id.tv_title);
    }

    public void checkedAll() {
        // Inverts the select-all box and applies the new state to every row, then notifies the
        // listener.
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            adapter.setAllCheck(false);
        } else {
            checkBox.setChecked(true);
            adapter.setAllCheck(true);
        }
        if (mOnCheckChange != null) {
            mOnCheckChange.onCheckChange();
        }
    }

    public boolean hasCheckedAll() {
        return checkBox.isChecked();
    }

    public void init(ArrayList<CourseInfo> list) {
        adapter.setData(list);
        // The list height is fixed at 80dp per row instead of wrapping its content; for example, 3
        // courses give 240dp, and an empty list gives 0.
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(80) * list.size()));
        // In single-choice mode the hidden select-all box is left untouched.
        if (!singleCheck) {
            if (adapter.isAllCheck()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }

    }

    @Override
    public void onItemClick(int i, View v, RecyclerView.ViewHolder viewHolder) {
        // Read-only lists ignore row taps entirely.
        if (readOnly) {
            return;
        }
        if (singleCheck) {
            adapter.setAllCheck(false);
        }
        // The row's checkbox is looked up with an id from the XPopup library's R class.
        onChecked(i, (CheckBox) v.findViewById(com.lxj.xpopup.R.id.checkbox));
    }

    @Override
    public void onChecked(int i, CheckBox checkBox) {
        if (singleCheck) {
            adapter.setAllCheck(false);
        }
        CourseInfo courseHomeworkSection = adapter.getItemData(i);
        if (adapter.getItemData(i).checked) {
            courseHomeworkSection.checked = false;
            checkBox.setChecked(false);
        } else {
            courseHomeworkSection.checked = true;
            checkBox.setChecked(true);
        }
        adapter.getDatas().set(i, courseHomeworkSection);
        if (!singleCheck) {
            if (adapter.isAllCheck()) {
                this.checkBox.setChecked(true);
            } else {
                this.checkBox.setChecked(false);
            }
        }
        if (mOnCheckChange != null) {
            mOnCheckChange.onCheckChange();
        }
    }

    public List<CourseInfo> getCheckData() {

        // Delegates to the adapter, which decides which rows count as checked.
        return adapter.getCheckData();
    }
}
