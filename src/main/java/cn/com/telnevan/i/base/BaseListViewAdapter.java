/*
 * Backs a ListView with a list kept by reference. getView obtains a ViewHolderHelper for the row
 * and hands it, together with the item and position, to the subclass's onUpdateView. Changes to
 * the list appear after notifyDataSetChanged.
 */
package cn.com.telnevan.i.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.telnevan.i.adapter.listview.ViewHolderHelper;

import java.util.List;

/**
 * ListView 适配器基类：每个条目使用同一个布局 layoutId，子类在 onUpdateView 中填充数据。
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    public BaseListViewAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderHelper holder = ViewHolderHelper.get(mContext, convertView, parent, mLayoutId);
        onUpdateView(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void onUpdateView(ViewHolderHelper holder, T item, int position);
}
