/*
 * Shows a list of mixed item types by asking each registered ItemViewDelegate, in ascending
 * view-type order, whether it handles an item. The matching delegate supplies the layout when a
 * holder is created and fills that holder when it is bound. Changes made through the add, remove,
 * set and clear methods are each reported in one of two ways. Without a callback they go straight
 * to RecyclerView. Once setCallback has installed a wrapping header/footer adapter, they go to
 * that wrapper so it can shift positions. Click positions are turned back into data indexes in the
 * same way. After onDestroy the list is null and every mutator returns without effect.
 */
package cn.com.telnevan.i.adapter.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.listener.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种item类型的Adapter，每种类型由一个ItemViewDelegate负责
 * 数据变动时，若被包装（头尾Adapter）则通过BaseMultiItemTypeCallback通知包装者
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    protected List<T> mDatas = new ArrayList<>();

    /**
     * Keys are view types. SparseArrayCompat keeps its keys sorted, so iterating by index visits
     * delegates from the lowest type to the highest. That order decides which delegate wins when
     * several accept the same item.
     */
    private SparseArrayCompat<ItemViewDelegate<T>> mDelegates = new SparseArrayCompat<>();
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Set when another adapter wraps this one. While it is null, positions here are the
     * RecyclerView's own positions.
     */
    private BaseMultiItemTypeCallback mCallback;

    public MultiItemTypeAdapter(Context context) {
        mContext = context;
    }

    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Uses the current count as the view type, so the first delegate gets 0 and the second
        // gets 1. If an explicit type already holds that number, put replaces that delegate.
        mDelegates.put(mDelegates.size(), delegate);
        return this;
    }

    public MultiItemTypeAdapter addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        mDelegates.put(viewType, delegate);
        return this;
    }

    /**
     * 设置包装者回调（头尾Adapter），数据变化经它通知RecyclerView
     */
    public void setCallback(BaseMultiItemTypeCallback callback) {
        mCallback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // Is null for an out-of-range position, and the delegates then receive null as the item.
        T item = getItemData(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.valueAt(i).isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        // No delegate matched, so the base adapter's default type 0 is returned. If 0 is not
        // registered, onCreateViewHolder resolves it to the lowest-keyed delegate.
        return super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate<T> delegate = mDelegates.get(viewType);
        // Handles a type with no delegate. For example, the fallback type 0 with delegates keyed 5
        // and 7 uses the delegate at index 0, which is key 5.
        if (delegate == null && mDelegates.size() > 0) {
            delegate = mDelegates.valueAt(0);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(delegate.getItemViewLayoutId(), parent, false);
        BaseViewHolder holder = BaseViewHolder.createViewHolder(parent.getContext(), itemView);
        // Listeners are attached once per holder, not on every bind. They read the current
        // listener fields and the holder's position at the moment of the click.
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        T item = getItemData(position);
        ItemViewDelegate<T> delegate = mDelegates.get(holder.getItemViewType());
        // A holder's type can disagree with the item now at this position, so the stored delegate
        // is checked first. If it rejects the item, the first accepting delegate in key order is
        // used instead. If none accepts, the holder keeps whatever it showed before.
        if (delegate == null || !delegate.isForViewType(item, position)) {
            for (int i = 0; i < mDelegates.size(); i++) {
                if (mDelegates.valueAt(i).isForViewType(item, position)) {
                    delegate = mDelegates.valueAt(i);
                    break;
                }
            }
        }
        if (delegate != null) {
            delegate.convert(holder, item, position);
        }
    }

    /**
     * item点击/长按，位置需减去包装者的头部数量
     */
    protected void setListener(final BaseViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(getDataPosition(holder), v, holder);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(getDataPosition(holder), v, holder);
                    // Consumes the long press only when a listener is set. Otherwise false reports
                    // the event as not handled.
                    return true;
                }
                return false;
            }
        });
    }

    private int getDataPosition(BaseViewHolder holder) {
        // getAdapterPosition counts from the adapter attached to RecyclerView, which is the
        // wrapper when one exists. With 2 headers, adapter position 5 becomes data index 3.
        int position = holder.getAdapterPosition();
        if (mCallback != null) {
            position -= mCallback.getHeaderViewCount();
        }
        return position;
    }

    @Override
    public int getItemCount() {
        // Returns 0 once onDestroy has nulled the list.
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        // Returns the live list. Edits made through it send no change notification.
        return mDatas;
    }

    /**
     * 越界或无数据时返回null
     */
    public T getItemData(int position) {
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    /**
     * 替换全部数据
     */
    public void setData(List<T> datas) {
        if (mDatas == null) {
            return;
        }
        // The contents are copied into the existing list, so later changes to the caller's list do
        // not show up here.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        dataNotifyChanged();
    }

    /**
     * 追加数据到末尾
     */
    public void addAll(List<T> datas) {
        if (mDatas == null || datas == null) {
            return;
        }
        // The inserted range begins at the old size. For example, 10 items plus 3 new ones
        // notifies an insertion at 10 for 3 items.
        int start = mDatas.size();
        mDatas.addAll(datas);
        addItemsNotify(start, datas.size());
    }

    public void addItem(T item) {
        if (mDatas == null) {
            return;
        }
        mDatas.add(item);
        addItemNotify(mDatas.size() - 1);
    }

    /**
     * 在position处插入一组数据
     */
    public void addItems(List<T> items, int position) {
        if (mDatas == null || items == null) {
            return;
        }
        // position must lie between 0 and the current size. Otherwise List.addAll throws
        // IndexOutOfBoundsException before any notification is sent.
        mDatas.addAll(position, items);
        addItemsNotify(position, items.size());
    }

    public void removeItem(int position) {
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return;
        }
        mDatas.remove(position);
        removeItemNotify(position);
    }

    public void removeItems(int positionStart, int itemCount) {
        if (mDatas == null) {
            return;
        }
        // Removing at positionStart again and again works because each removal shifts the next
        // item down. For example, start 2 and count 3 removes the original items 2, 3 and 4. The
        // loop stops early if the list runs out.
        for (int i = 0; i < itemCount && positionStart < mDatas.size(); i++) {
            mDatas.remove(positionStart);
        }
        removeItemsNotify(positionStart, itemCount);
    }

    public void clear() {
        if (mDatas == null) {
            return;
        }
        mDatas.clear();
        dataNotifyChanged();
    }

    /**
     * 销毁后数据为null，增删改方法不再生效
     */
    public void onDestroy() {
        mDatas = null;
        if (mCallback != null) {
            // The wrapper is told only after the list is nulled, so any count it reads back from
            // this adapter is already 0.
            mCallback.onDestroyNotify();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    /**
     * The notify helpers here all follow the same rule: the positions they pass on are data
     * indexes, and converting them for headers is left to the callback. Without a callback,
     * RecyclerView is notified directly.
     */
    protected void dataNotifyChanged() {
        if (mCallback != null) {
            mCallback.dataNotifyChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    protected void addItemNotify(int position) {
        if (mCallback != null) {
            mCallback.addItemNotify(position);
        } else {
            notifyItemInserted(position);
        }
    }

    protected void addItemsNotify(int positionStart, int itemCount) {
        if (mCallback != null) {
            mCallback.addItemsNotify(positionStart, itemCount);
        } else {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    protected void removeItemNotify(int position) {
        if (mCallback != null) {
            mCallback.removeItemNotify(position);
        } else {
            notifyItemRemoved(position);
        }
    }

    protected void removeItemsNotify(int positionStart, int itemCount) {
        if (mCallback != null) {
            mCallback.removeItemsNotify(positionStart, itemCount);
        } else {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    /**
     * 包装者（头尾Adapter）实现，用来把内部数据位置换算成外部位置
     */
    public interface BaseMultiItemTypeCallback {
        void dataNotifyChanged();

        void onDestroyNotify();

        void notifyItemRangeDataChanged(int position, int itemCount);

        void removeItemNotify(int position);

        void removeItemsNotify(int positionStart, int itemCount);

        void addItemNotify(int position);

        void addItemsNotify(int positionStart, int itemCount);

        /**
         * getDataPosition uses this to turn adapter positions into data indexes for the click
         * callbacks.
         */
        int getHeaderViewCount();
    }
}
