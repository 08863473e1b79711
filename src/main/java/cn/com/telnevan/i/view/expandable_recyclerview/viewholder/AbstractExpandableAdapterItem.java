/*
 * Item view for parent rows. Each bind remembers the bound model when it is an ExpandableListItem.
 * doExpandOrUnexpand then asks the listener set by the adapter to add or remove that model's
 * children, and afterwards tells the subclass the new state.
 */
package cn.com.telnevan.i.view.expandable_recyclerview.viewholder;

import cn.com.telnevan.i.view.expandable_recyclerview.model.ExpandableListItem;

/**
 * 可展开/收起的父item视图
 */
public abstract class AbstractExpandableAdapterItem extends AbstractAdapterItem<Object> {

    /**
     * Model of the latest bind, or null when that model is not expandable; a recycled view always
     * points at its newest row.
     */
    private ExpandableListItem mExpandableListItem;
    private ItemExpandCollapseListener mListener;

    /**
     * 由Adapter设置，展开/收起时通知Adapter增删子item
     */
    public void setItemExpandCollapseListener(ItemExpandCollapseListener listener) {
        mListener = listener;
    }

    @Override
    public void onUpdateViews(Object model, int position) {
        if (model instanceof ExpandableListItem) {
            mExpandableListItem = (ExpandableListItem) model;
        } else {
            mExpandableListItem = null;
        }
    }

    /**
     * 切换展开/收起
     */
    public void doExpandOrUnexpand() {
        // A toggle does nothing without a bound expandable model or a listener.
        if (mExpandableListItem == null || mListener == null) {
            return;
        }
        // BaseExpandableAdapter's handlers flip isExpanded, so the branch is chosen from the state
        // before the call.
        if (mExpandableListItem.isExpanded()) {
            mListener.onExpandableListItemCollapsed(mExpandableListItem);
            onExpansionToggled(false);
        } else {
            mListener.onExpandableListItemExpanded(mExpandableListItem);
            onExpansionToggled(true);
        }
    }

    /**
     * 展开状态改变后回调（如箭头动画）
     */
    public abstract void onExpansionToggled(boolean expanded);

    public interface ItemExpandCollapseListener {
        void onExpandableListItemExpanded(ExpandableListItem expandableListItem);

        void onExpandableListItemCollapsed(ExpandableListItem expandableListItem);
    }
}
