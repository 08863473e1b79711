/* Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (not served): an item with child items that can be shown or hidden below it. */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    /** The children shown below this item while it is expanded (may be null). */
    List<T> getSubItems();
}
