/* Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (not served): a RecyclerView adapter over a list, one layout, binding in convert(holder, item), with item/child clicks and expandable rows. */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are the items of getData(), in order. Expanding an IExpandable row inserts its children
 * (and the children of those already expanded) right after it; collapsing removes them again.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds {@code item} into the row views of {@code helper}. */
    protected abstract void convert(K helper, T item);

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /** The item at {@code position}, or null when out of range. */
    @Nullable
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public void setNewData(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    @Nullable
    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /** Layout of rows of {@code viewType}; here the one layout of the constructor. */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(getLayoutId(viewType), parent, false);
        final K holder = createBaseViewHolder(view);
        holder.setAdapter(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        convert(holder, getItem(position));
    }

    /** A holder of the K class the subclass names (a BaseViewHolder subclass with a (View) constructor). */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = holderClass();
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(view);
            } catch (ReflectiveOperationException ignored) {
                // falls back to a plain holder
            }
        }
        return (K) new BaseViewHolder(view);
    }

    private Class<?> holderClass() {
        Class<?> c = getClass();
        while (c != null && c != Object.class) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }

    // ---------------------------------------------------------------- expandable rows

    @SuppressWarnings("unchecked")
    private List<T> subItemsOf(T item) {
        if (item instanceof IExpandable) {
            return ((IExpandable<T>) item).getSubItems();
        }
        return null;
    }

    /** Children of {@code item} that show under it: each child, then its own shown children. */
    @SuppressWarnings("unchecked")
    private void collectShown(T item, List<T> out) {
        List<T> subs = subItemsOf(item);
        if (subs == null) {
            return;
        }
        for (T sub : subs) {
            out.add(sub);
            if (sub instanceof IExpandable && ((IExpandable<T>) sub).isExpanded()) {
                collectShown(sub, out);
            }
        }
    }

    private void collectAll(T item, Map<Object, Boolean> out) {
        List<T> subs = subItemsOf(item);
        if (subs == null) {
            return;
        }
        for (T sub : subs) {
            out.put(sub, Boolean.TRUE);
            collectAll(sub, out);
        }
    }

    /**
     * Expands the row at {@code position}: its children are inserted after it. Returns how many
     * rows were inserted (0 if not expandable, without children, or already open).
     */
    @SuppressWarnings("unchecked")
    public int expand(int position) {
        T item = getItem(position);
        if (!(item instanceof IExpandable)) {
            return 0;
        }
        IExpandable<T> expandable = (IExpandable<T>) item;
        List<T> subs = expandable.getSubItems();
        if (subs == null || subs.isEmpty()) {
            expandable.setExpanded(true);
            return 0;
        }
        T next = getItem(position + 1);
        if (expandable.isExpanded() && next != null && next == subs.get(0)) {
            return 0;
        }
        expandable.setExpanded(true);
        List<T> shown = new ArrayList<>();
        collectShown(item, shown);
        mData.addAll(position + 1, shown);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, shown.size());
        return shown.size();
    }

    /**
     * Collapses the row at {@code position}: the rows below it that belong to it are removed.
     * Returns how many rows were removed.
     */
    @SuppressWarnings("unchecked")
    public int collapse(int position) {
        T item = getItem(position);
        if (!(item instanceof IExpandable)) {
            return 0;
        }
        IExpandable<T> expandable = (IExpandable<T>) item;
        Map<Object, Boolean> descendants = new IdentityHashMap<>();
        collectAll(item, descendants);
        int count = 0;
        while (position + 1 < mData.size() && descendants.containsKey(mData.get(position + 1))) {
            mData.remove(position + 1);
            count++;
        }
        expandable.setExpanded(false);
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeRemoved(position + 1, count);
        }
        return count;
    }

    /** Expands every row, at every level. */
    public void expandAll() {
        for (int i = 0; i < mData.size(); i++) {
            expand(i);
        }
        notifyDataSetChanged();
    }
}
