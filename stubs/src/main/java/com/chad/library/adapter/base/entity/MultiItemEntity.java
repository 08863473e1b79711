/* Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (not served): an item that names its own view type. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** The view type registered with BaseMultiItemQuickAdapter.addItemType. */
    int getItemType();
}
