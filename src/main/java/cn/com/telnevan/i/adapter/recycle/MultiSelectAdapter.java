/*
 * Adds a selection mode on top of CommonAdapter. A flag records whether the mode is on, and a list
 * of Integer positions records what is picked. Leaving the mode clears the picks, and both
 * toggling the mode and selecting all redraw every row.
 */
package cn.com.telnevan.i.adapter.recycle;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 可进入多选（ActionMode）状态的Adapter，记录被选中的位置
 */
public abstract class MultiSelectAdapter<T> extends CommonAdapter<T> {

    /**
     * 是否允许选择
     */
    protected boolean isSelectedEnable = true;
    private boolean isActionModeShow = false;
    /**
     * Holds boxed positions without duplicates. The entries are plain data indexes and are not
     * shifted when items are inserted or removed.
     */
    private List<Integer> mMultiSelectPositions = new ArrayList<>();
    private OnActionModeCallBack mOnActionModeCallBack;

    public MultiSelectAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public boolean getIsActionModeShow() {
        return isActionModeShow;
    }

    /**
     * 退出多选时清空已选位置
     */
    public void setIsActionModeShow(boolean isActionModeShow) {
        this.isActionModeShow = isActionModeShow;
        if (!isActionModeShow) {
            mMultiSelectPositions.clear();
        }
        // Redraws the whole list so that rows bound again by the subclass see the new flag.
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return mMultiSelectPositions.contains(position);
    }

    public void addSelectPosition(int position) {
        // Adding a position that is already present does nothing. No redraw happens here, so the
        // caller refreshes the row.
        if (!mMultiSelectPositions.contains(position)) {
            mMultiSelectPositions.add(position);
        }
    }

    public void removeSelectPosition(int position) {
        // Integer.valueOf selects List.remove(Object). With [5, 7], this removes the value 7,
        // whereas remove(int) would look for index 7 and throw.
        mMultiSelectPositions.remove(Integer.valueOf(position));
    }

    public void selectAllPositions() {
        mMultiSelectPositions.clear();
        for (int i = 0; i < getItemCount(); i++) {
            mMultiSelectPositions.add(i);
        }
        notifyDataSetChanged();
    }

    public List<Integer> getMultiSelectPositions() {
        // Returns the live list, so callers see later changes.
        return mMultiSelectPositions;
    }

    public OnActionModeCallBack getOnActionModeCallBack() {
        return mOnActionModeCallBack;
    }

    public void setOnActionModeCallBack(OnActionModeCallBack onActionModeCallBack) {
        mOnActionModeCallBack = onActionModeCallBack;
    }

    public interface OnActionModeCallBack {
        void showActionMode();
    }
}
