/*
 * Receives a row long-press with its position, pressed view and holder.
 */
package cn.com.telnevan.i.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {
    void onItemLongClick(int pos, View view, RecyclerView.ViewHolder holder);
}
