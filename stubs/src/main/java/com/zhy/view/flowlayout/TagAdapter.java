/* Stand-in for FlowLayout 1.0.3 (com.zhy:flowlayout-lib, not served): supplies the tag views of a TagFlowLayout. */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One tag per item of the list (a null list gives no tags).
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /** The view of tag {@code position} (item {@code t}), to be added to {@code parent}. */
    public abstract View getView(FlowLayout parent, int position, T t);
}
