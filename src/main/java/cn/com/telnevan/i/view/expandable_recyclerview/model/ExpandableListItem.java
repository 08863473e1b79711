/*
 * Contract for a parent row: its children, plus an expanded flag that BaseExpandableAdapter reads
 * and flips.
 */
package cn.com.telnevan.i.view.expandable_recyclerview.model;

import java.util.List;

/**
 * 可展开的父item数据：展开时其子数据插入到它后面显示
 */
public interface ExpandableListItem {

    List<?> getChildItemList();

    boolean isExpanded();

    void setExpanded(boolean isExpanded);
}
