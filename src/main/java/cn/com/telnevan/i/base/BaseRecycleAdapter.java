/*
 * Generic RecyclerView adapter that lays out an optional header row, one row per item of a data
 * list and an optional footer row, leaving the binding of each kind to subclasses. A header or
 * footer exists only when its layout id is above -1. The header takes adapter position 0 and the
 * footer the last position, so every data index is shifted by one when a header exists. The
 * data-editing methods turn list indexes into adapter positions before sending change
 * notifications, and the inner BaseViewHolder caches child views by id for the binding callbacks.
 */
package cn.com.telnevan.i.base;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.listener.OnItemLongClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.imagepicker.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Description: RecycleView 的 adapter 封装
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter {
    /**
     * Default for the layout ids; with -1 the header or footer is absent.
     */
    public static final int NULL_VALUE = -1;
    protected Context context;
    protected int layoutId = NULL_VALUE;
    protected int headLayoutId = NULL_VALUE;
    protected int footLayoutId = NULL_VALUE;
    /**
     * Holds the footer state set by setLoadMore (0), setLoadEnd (1) and setLoadEmpty (-1), and
     * read back through getLoadType.
     */
    protected int loadMoreType = -1;

    private List<T> mList = new ArrayList<>();
    private int mViewWidth;
    private int mViewHeight;
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private int TYPE_NORMAL = 1000;
    private int TYPE_HEADER = 1001;
    private int TYPE_FOOTER = 1002;
    private LayoutInflater mInflater;

    /**
     * 不带头部 foot
     *
     * @param context
     * @param layoutId  item 的 布局
     * @param viewWidth item 的宽
     * @param viewHeight
     */
    public BaseRecycleAdapter(Context context, int layoutId, int viewWidth, int viewHeight) {
        this.context = context;
        this.layoutId = layoutId;
        this.mViewWidth = viewWidth;
        this.mViewHeight = viewHeight;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 带头部 foot
     *
     * @param context
     * @param layoutId     item 的 布局
     * @param headLayoutId 头部id
     * @param footLayoutId foot id
     * @param viewWidth    item 宽
     * @param viewHeight   item 高
     */
    public BaseRecycleAdapter(Context context, int layoutId, int headLayoutId, int footLayoutId, int viewWidth, int viewHeight) {
        this.context = context;
        this.layoutId = layoutId;
        this.headLayoutId = headLayoutId;
        this.footLayoutId = footLayoutId;
        this.mViewWidth = viewWidth;
        this.mViewHeight = viewHeight;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        BaseViewHolder holder;
        if (viewType == TYPE_HEADER) {
            view = mInflater.inflate(headLayoutId, parent, false);
            holder =new BaseViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = mInflater.inflate(footLayoutId, parent, false);
            holder =new BaseViewHolder(view);
        } else {
            view = mInflater.inflate(layoutId, parent, false);
            // A width or height of -1 or less keeps the inflated layout's own value; anything
            // larger overrides it in the item's RecyclerView.LayoutParams.
            if (mViewWidth > -1) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                lp.width = mViewWidth;
                view.setLayoutParams(lp);
            }
            if (mViewHeight > -1) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                lp.height = mViewHeight;
                view.setLayoutParams(lp);
            }

            holder =new BaseViewHolder(view);
            final BaseViewHolder holder1 = holder;

            // Only data rows get click handlers. The position is read when the click happens, not
            // when the row is bound, so it follows later inserts and removals. One is subtracted
            // when a header occupies position 0, so the listener receives a data index.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder1.getAdapterPosition();
                    if (haveHeaderView()) {
                        position--;
                    }
                    if (mClickListener != null) {
                        mClickListener.onItemClick(position, v, holder1);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder1.getAdapterPosition();
                    if (haveHeaderView()) {
                        position--;
                    }
                    if (mLongClickListener != null) {
                        mLongClickListener.onItemLongClick(position, v, holder1);
                    }
                    // Returning true consumes the long press even when no listener is set, so no
                    // plain click follows it.
                    return true;
                }
            });
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderView(position)) {
            bindHeaderViewHolder((BaseViewHolder) holder);
            return;
        }
        if (isFooterView(position)) {
            bindFootViewHolder((BaseViewHolder) holder);
            return;
        }

        if (!isHeaderView(position) && !isFooterView(position)) {

            // Example: with a header, adapter position 3 maps to mList index 2.
            int index = haveHeaderView() ? position - 1 : position;

            bindViewHolder((BaseViewHolder) holder, mList.get(index));
        }
    }

    protected abstract void bindHeaderViewHolder(BaseViewHolder headholder);

    protected abstract void bindFootViewHolder(BaseViewHolder footholder);

    protected abstract void bindViewHolder(BaseViewHolder holder, T data);

    @Override
    public int getItemCount() {
        // Example: a header, a footer and 3 items give 5 rows, with the header at 0, the items at
        // 1 to 3 and the footer at 4. After onDestroy nulls the list, only the header and footer
        // are counted.
        int count = (mList == null ? 0 : mList.size());
        if (haveHeaderView()) {
            count++;
        }
        if (haveFootView()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderView(position) ? TYPE_HEADER : isFooterView(position) ? TYPE_FOOTER : TYPE_NORMAL;
    }

    private boolean haveHeaderView() {
        return headLayoutId > -1;
    }

    private boolean haveFootView() {
        return footLayoutId > -1;
    }

    private boolean isFooterView(int position) {
        // Compares against getItemCount, so the footer is always the row after the last data row.
        return haveFootView() && position == getItemCount() - 1;
    }

    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.mLongClickListener = itemLongClickListener;
    }

    public List<T> getDatas() {
        return mList;
    }

    /**
     * Replaces the contents of the existing list rather than the list object, so a reference
     * obtained from getDatas stays current. A null argument just empties it, and nothing happens
     * after onDestroy.
     */
    public void setDatas(List<T> list) {
        if (null != mList) {
            mList.clear();
            if (null == list) {
                notifyDataSetChanged();
            } else {
                mList.addAll(list);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 追加数据
     *
     * @param list
     */
    public void addAll(Collection<T> list) {
        if (null != list && null != mList) {
            // The insertion starts at the old size, shifted past the header. With a header and 2
            // items, adding 3 notifies positions 3 to 5.
            int lastIndex = mList.size();
            if (this.mList.addAll(list)) {
                if (haveHeaderView()) {
                    lastIndex++;
                }
                notifyItemRangeInserted(lastIndex, list.size());
            }
        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * 移除item
     *
     * @param position 移除的位置
     */
    public void removeItem(int position) {
        // position is a data index and is converted to an adapter position for the removal notice.
        if (null != mList && position < mList.size()) {
            mList.remove(position);
            notifyItemRemoved(haveHeaderView() ? position + 1 : position);
        }
    }

    /**
     * 添加item
     *
     * @param data     添加的item
     * @param position 添加的位置
     */
    public void addItem(T data, int position) {
        // position may equal the list size, which appends; larger positions are ignored and send
        // no notice.
        if (null != mList && position <= mList.size()) {
            mList.add(position, data);
            notifyItemInserted(haveHeaderView() ? position + 1 : position);
        }
    }

    /**
     * 添加
     *
     * @param data
     */
    public void addItem(T data) {
        if (null != mList) {
            addItem(data, mList.size());
        }
    }

    /**
     * 在指定位置插入一连串数据
     *
     * @param data     数据对象
     * @param position 要插入的位置
     */
    public void addItems(List<T> data, int position) {
        if (null != mList && position <= mList.size()) {
            // A null or empty batch changes nothing and sends no notification.
            if (data != null && data.size() > 0) {
                mList.addAll(position, data);
                notifyItemRangeInserted(haveHeaderView() ? position + 1 : position, data.size());
            }
        }
    }

    /**
     * 获取指定item 数据对象
     *
     * @param position
     * @return 泛型的数据
     */
    public T getItemData(int position) {
        // position is a data index, not an adapter position, and an index past the end yields
        // null.
        return (null != mList && position < getDatas().size()) ? getDatas().get(position) : null;
    }

    /**
     * 设置结束
     */
    public void setLoadEnd() {
        this.loadMoreType = 1;
        // Refreshes the last adapter row, which is the footer when one exists, so
        // bindFootViewHolder can redraw it from getLoadType.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 设置加载中
     */
    public void setLoadMore() {
        this.loadMoreType = 0;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 设置空
     */
    public void setLoadEmpty() {
        this.loadMoreType = -1;
        notifyItemChanged(getItemCount() - 1);
    }

    public int getLoadType() {
        return loadMoreType;
    }


    /**
     * Drops the list for good; getItemCount and the null-guarded editing methods then treat the
     * adapter as having no data.
     */
    public void onDestroy() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
    }

    /**
     * 自定义viewHolder
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        private View mConvertView;
        /**
         * Child views already looked up, keyed by view id, so repeated lookups of an id found in
         * the row skip findViewById.
         */
        private SparseArray<View> views;

        public BaseViewHolder(View itemView) {
            super(itemView);
            mConvertView = itemView;
            views = new SparseArray<>();

        }

        public View getConvertView() {
            return mConvertView;
        }

        /**
         * 获取对应控件
         *
         * @param viewId 控件资源 id
         * @return 泛型继承 view （相当于 findViewById（）返回值）
         */
        public <T extends View> T retrieveView(int viewId) {
            // On a cache miss the view is searched for under the row's root view and stored. The
            // result is cast to whatever type the caller expects, so a wrong type fails with a
            // ClassCastException where the value is used.
            View view = views.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }

        /**
         * 设置textView 文本内容
         *
         * @param viewId text 资源
         * @param value  文本内容
         * @return 自身
         */
        public BaseViewHolder setText(int viewId, CharSequence value) {
            // The setters return the holder so that calls can be chained while binding.
            TextView view = (TextView) retrieveView(viewId);
            view.setText(value);
            return this;
        }

        public BaseViewHolder setImage(int viewId, String uri) {
            // The string is parsed with Uri.parse and given to the Fresco view, which must be a
            // SimpleDraweeView.
            SimpleDraweeView view = (SimpleDraweeView) retrieveView(viewId);
            view.setImageURI(Uri.parse(uri));
            return this;
        }

        public BaseViewHolder setImage(int viewId, String uri, int width, int height) {
            SimpleDraweeView view = (SimpleDraweeView) retrieveView(viewId);
            // Same lookup, but the parsed Uri and the requested width and height are passed to
            // Utils.setImageSrc.
            Utils.setImageSrc(view, Uri.parse(uri), width, height);
            return this;
        }

        public BaseViewHolder setVisibility(int viewId, int visibility) {
            View view = retrieveView(viewId);
            view.setVisibility(visibility);
            return this;
        }

    }


}
