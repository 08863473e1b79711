/*
 * Shows each string of the list in the txt_name TextView of each row. The layout id passed in must
 * contain that view.
 */
package cn.com.telnevan.i.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.listview.ViewHolderHelper;
import cn.com.telnevan.i.base.BaseListViewAdapter;

import java.util.List;

public class FolderAdapter extends BaseListViewAdapter<String> {

    public FolderAdapter(Context context, int layoutId, List<String> l) {
        super(context, layoutId, l);
    }

    @Override
    public void onUpdateView(ViewHolderHelper holder, String item, int position) {
        TextView textView = (TextView) holder.getView(R.id.txt_name);
        textView.setText(item);
    }
}
