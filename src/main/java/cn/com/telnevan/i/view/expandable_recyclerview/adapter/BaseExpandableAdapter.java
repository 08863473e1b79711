/*
 * Flattens a mix of plain and expandable items into one RecyclerView list, where each expanded
 * parent's children sit right after it. setData builds the flat list. getItemViewType maps each
 * item's type object to an int by its position in mItemTypes, and onCreateViewHolder turns that
 * int back into the type to ask the subclass for an item view. Expandable item views get this
 * adapter as their listener, so a tap calls back into the expand or collapse handler. That handler
 * splices children into or out of mDataList and sends the matching range notification.
 */
package cn.com.telnevan.i.view.expandable_recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.view.expandable_recyclerview.model.ExpandableListItem;
import cn.com.telnevan.i.view.expandable_recyclerview.viewholder.AbstractAdapterItem;
import cn.com.telnevan.i.view.expandable_recyclerview.viewholder.AbstractExpandableAdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的多类型列表Adapter
 * 数据中实现了ExpandableListItem的项可展开，展开后其子数据紧跟在后面显示
 */
public abstract class BaseExpandableAdapter extends RecyclerView.Adapter<BaseExpandableAdapter.ItemViewHolder>
        implements AbstractExpandableAdapterItem.ItemExpandCollapseListener {

    /**
     * Flat list of what is on screen; an index here equals the adapter position.
     */
    private List<Object> mDataList = new ArrayList<>();
    /**
     * getItemViewType(Object)返回的类型对象 与 RecyclerView的int类型 的对应
     */
    private List<Object> mItemTypes = new ArrayList<>();

    protected BaseExpandableAdapter(List data) {
        setData(data);
    }

    /**
     * 根据类型创建item视图
     */
    public abstract AbstractAdapterItem<Object> getItemView(Object type);

    /**
     * 数据对应的类型
     */
    public abstract Object getItemViewType(Object item);

    private void setData(List data) {
        mDataList.clear();
        // Null data leaves the adapter empty instead of failing.
        if (data == null) {
            return;
        }
        for (Object item : data) {
            mDataList.add(item);
            // 初始为展开状态的父项，子项直接加入
            if (item instanceof ExpandableListItem && ((ExpandableListItem) item).isExpanded()) {
                // Children are added as they are and are not checked for their own expanded flag,
                // so only one level is inlined at load time.
                List<?> children = ((ExpandableListItem) item).getChildItemList();
                if (children != null) {
                    mDataList.addAll(children);
                }
            }
        }
    }

    public List<Object> getDataList() {
        return mDataList;
    }

    /**
     * 替换数据并刷新
     */
    public void updateData(List data) {
        setData(data);
        notifyDataSetChanged();
    }

    /**
     * Sends no notification; the caller must refresh the RecyclerView itself.
     */
    public void clear() {
        mDataList.clear();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object type = getItemViewType(mDataList.get(position));
        // The int type is the index of the type object in mItemTypes, matched with equals. For
        // example, the first type seen becomes 0 and the next new one 1. The list only grows, so
        // an int once handed out keeps meaning the same type.
        int index = mItemTypes.indexOf(type);
        if (index < 0) {
            mItemTypes.add(type);
            index = mItemTypes.size() - 1;
        }
        return index;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType came from getItemViewType, so it indexes mItemTypes. Each holder gets its own
        // fresh item view; bind and setup run once here, while onUpdateViews runs on every bind.
        AbstractAdapterItem<Object> item = getItemView(mItemTypes.get(viewType));
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
        item.onBindViews(view);
        item.onSetViews();
        if (item instanceof AbstractExpandableAdapterItem) {
            ((AbstractExpandableAdapterItem) item).setItemExpandCollapseListener(this);
        }
        return new ItemViewHolder(view, item);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.item.onUpdateViews(mDataList.get(position), position);
    }

    @Override
    public void onExpandableListItemExpanded(ExpandableListItem expandableListItem) {
        // indexOf uses equals, so the first equal entry is the one acted on. An absent or already
        // expanded item is ignored, which keeps a repeated expand from inserting the children
        // twice.
        int position = mDataList.indexOf(expandableListItem);
        if (position < 0 || expandableListItem.isExpanded()) {
            return;
        }
        expandableListItem.setExpanded(true);
        List<?> children = expandableListItem.getChildItemList();
        if (children != null && !children.isEmpty()) {
            // Example: a parent at position 3 with two children puts them at 4 and 5 and shifts
            // every later row down by two.
            mDataList.addAll(position + 1, children);
            notifyItemRangeInserted(position + 1, children.size());
        }
    }

    @Override
    public void onExpandableListItemCollapsed(ExpandableListItem expandableListItem) {
        int position = mDataList.indexOf(expandableListItem);
        if (position < 0 || !expandableListItem.isExpanded()) {
            return;
        }
        expandableListItem.setExpanded(false);
        List<?> children = expandableListItem.getChildItemList();
        if (children != null && !children.isEmpty()) {
            int count = 0;
            // Removes only the run of children that still follow the parent, compared by identity,
            // and stops at the first mismatch or the list end. So count can be smaller than the
            // child list: if only the first of three children follows, one row is removed.
            for (int i = 0; i < children.size() && position + 1 < mDataList.size(); i++) {
                if (mDataList.get(position + 1) != children.get(i)) {
                    break;
                }
                mDataList.remove(position + 1);
                count++;
            }
            notifyItemRangeRemoved(position + 1, count);
        }
    }

    /**
     * Carries the item view made for its viewType so onBindViewHolder can pass each row's data to
     * it.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        final AbstractAdapterItem<Object> item;

        ItemViewHolder(View itemView, AbstractAdapterItem<Object> item) {
            super(itemView);
            this.item = item;
        }
    }
}
