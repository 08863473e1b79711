/*
 * Binds CourseInfo rows with title, price, code, credit and a checkbox, keeping each item's
 * selection in its checked flag. A checkbox click is forwarded to ClassCheckCallback with the row
 * position read from the view's tag, and the adapter itself does not flip the flag. A locked
 * adapter forces every row checked, hides and disables its checkbox and price, and makes
 * isAllCheck and getCheckData treat every row as selected.
 */
package cn.com.telnevan.i.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.products.CourseInfo;

import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

public class ClassCheckAdapter extends CommonAdapter<CourseInfo> {

    /**
     * Set only by the constructor and fixed for the adapter's life.
     */
    boolean locked = false;

    public ClassCheckAdapter(Context context, ClassCheckCallback callback, boolean isLock) {
        super(context, R.layout.item_class_check);
        mCallback = callback;
        locked = isLock;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final CourseInfo item, final int position) {

        holder.setText(R.id.tv_title, item.name).setText(R.id.tv_price, item.getPrice()).
                setText(R.id.tv_code, item.code).
                setText(R.id.tv_f, "" + item.credit);
        //如果字段为空的话隐藏
        if (TextUtils.isEmpty(item.credit)) {
            holder.setVisible(R.id.tv_f, View.GONE);
            holder.setVisible(R.id.tv_f_t, View.GONE);
        } else {
            holder.setVisible(R.id.tv_f, View.VISIBLE);
            holder.setVisible(R.id.tv_f_t, View.VISIBLE);
        }

        //如果课程号字段为空的话隐藏
        if (TextUtils.isEmpty(item.code)) {
            holder.setVisible(R.id.tv_code_t, View.GONE);
            holder.setVisible(R.id.tv_code, View.GONE);
        } else {
            holder.setVisible(R.id.tv_code_t, View.VISIBLE);
            holder.setVisible(R.id.tv_code, View.VISIBLE);
        }
        final CheckBox checkBox = holder.getView(com.lxj.xpopup.R.id.checkbox);
        checkBox.setClickable(true);
        checkBox.setEnabled(true);
        // The position is stored on the view, and the listener reads it back at click time, so it
        // matches the row the recycled view currently shows.
        checkBox.setTag(position);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onChecked((Integer) v.getTag(), (CheckBox) v);
            }
        });

        // Locked rows are also marked checked in the data so the bound state matches getCheckData.
        // The listener attached above is removed.
        if (locked) {
            item.checked = true;

            checkBox.setChecked(true);
            checkBox.setEnabled(false);
            checkBox.setOnClickListener(null);
            checkBox.setVisibility(View.INVISIBLE);
            holder.setVisible(R.id.tv_price, View.GONE);
        } else {
            checkBox.setEnabled(true);
        }
        // The checked state is set on every bind because a reused view would otherwise keep the
        // state of its previous row.
        if (item.checked) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    /**
     * Sets the flag on every item and hands the same objects back through setData in a new list.
     * An empty list stays empty.
     */
    public void setAllCheck(boolean isAllCheck) {
        List<CourseInfo> mDatas = getDatas();
        ArrayList<CourseInfo> items = new ArrayList<>();
        for (CourseInfo item : mDatas) {
            item.checked = isAllCheck;
            items.add(item);
        }
        setData(items);
    }

    /**
     * Returns true whenever the adapter is locked, and also for an empty list. Otherwise it
     * returns false at the first unchecked item.
     */
    public boolean isAllCheck() {
        List<CourseInfo> mDatas = getDatas();
        for (CourseInfo item : mDatas) {
            if (!locked && !item.checked)
                return false;
        }

        return true;
    }

    /**
     * Returns a new list in data order. When locked it holds every item regardless of its flag.
     */
    public List<CourseInfo> getCheckData() {
        List<CourseInfo> checked = new ArrayList<>();
        List<CourseInfo> mDatas = getDatas();

        for (CourseInfo item : mDatas) {
            if (locked || item.checked) {
                checked.add(item);
            }
        }

        return checked;
    }

    /**
     * Receives the clicked row's position and checkbox view. Updating item.checked is left to the
     * implementer, since convert only reads it.
     */
    public interface ClassCheckCallback {

        void onChecked(int position, CheckBox checkBox);
    }

    private ClassCheckCallback mCallback;


}
