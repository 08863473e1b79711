/*
 * Gives ListView rows a holder. It inflates the layout once, stores itself as the row view's tag,
 * and on later getView passes hands back that same holder so the caller can reuse the row. Child
 * lookups by id go through findViewById once and are then served from a SparseArray.
 */
package cn.com.telnevan.i.adapter.listview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView 的 ViewHolder：保存条目布局，getView 按 id 查找并缓存其中的控件。
 */
public class ViewHolderHelper {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolderHelper(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get recognise this row on recycling.
        convertView.setTag(this);
    }

    /** The holder kept on convertView, or a new one with a freshly inflated layoutId. */
    public static ViewHolderHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A recycled view whose tag is something else is not reused; a new row is inflated
        // instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolderHelper)) {
            return new ViewHolderHelper(context, parent, layoutId);
        }
        return (ViewHolderHelper) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * A null lookup is stored too, but SparseArray.get returns null for it, so a missing id is
     * searched again on each call.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
