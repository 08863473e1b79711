/*
 * Backs RecyclerView lists with items of type T kept in the adapter's own list, plus an optional
 * header row before them and an optional footer row after them. getItemCount, getItemViewType and
 * onBindViewHolder shift adapter positions by one when a header layout was given, so subclasses
 * get plain list indexes in bindViewHolder. The add and remove methods change the list and then
 * send the matching notify call with the same header offset. After onDestroy the list is null, and
 * the methods that check for that return early.
 */
package cn.com.telnevan.i.exam_gk.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.exam_gk.other.FrescoHelper;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.listener.OnItemLongClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter {

    /**
     * Marks an unset layout id or size. A header, footer or size override counts as present only
     * when its value is greater than this.
     */
    public static final int            NULL_VALUE      = -1;
    private LayoutInflater             mInflater;
    protected int                      layoutId        = NULL_VALUE;
    protected int                      headLayoutId    = NULL_VALUE;
    protected int                      footLayoutId    = NULL_VALUE;
    /**
     * setLoadEnd, setLoadMore and setLoadEmpty set this to 1, 0 or NULL_VALUE, and getLoadType
     * reads it back; nothing else in this class reads it.
     */
    protected int                      loadMoreType    = NULL_VALUE;
    protected Context                  context;
    /**
     * Elements are copied in by setDatas and the add methods, so later changes to the caller's
     * list are not seen here; getDatas returns this list itself.
     */
    private   List<T>                  mList           = new ArrayList<>();
    private OnItemClickListener      mClickListener;
    private OnItemLongClickListener  mLongClickListener;
    private int TYPE_NORMAL = 1000;
    private int TYPE_HEADER = 1001;
    private int TYPE_FOOTER = 1002;

    private int mViewWidth;
    private int mViewHeight;

    /**
     * Builds an adapter with no header or footer. A width or height of -1 keeps the size from the
     * item layout, while 0 or more replaces it on every inflated item row.
     */
    public BaseRecycleAdapter(Context context, @LayoutRes int layoutId, int width, int height) {
        this.context = context;
        this.layoutId = layoutId;
        this.mViewWidth = width;
        this.mViewHeight = height;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Pass NULL_VALUE as either layout to leave out that row; getItemCount and all position
     * offsets follow from that.
     */
    public BaseRecycleAdapter(Context context, @LayoutRes int layoutId, @LayoutRes int headlayoutId, @LayoutRes int footlayoutId, int width, int height) {
        this.context = context;
        this.layoutId = layoutId;
        this.headLayoutId = headlayoutId;
        this.footLayoutId = footlayoutId;
        this.mViewWidth = width;
        this.mViewHeight = height;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Receives the list index, not the adapter position, so index 0 is the first data item even
     * when a header is shown.
     */
    protected abstract void bindViewHolder(@NonNull BaseViewHolder holder, T item, int position);

    protected abstract void bindHeaderViewHolder(@NonNull BaseViewHolder holder);

    protected abstract void bindFootViewHolder(@NonNull BaseViewHolder holder);

    /**
     * Header and footer rows get a plain holder with no size override and no click handling; only
     * item rows get the fixed size and the listeners.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder itemHolder;
        if(viewType == TYPE_HEADER) {
            View view = mInflater.inflate(headLayoutId, parent, false);
            itemHolder = new BaseViewHolder(view);
        } else if(viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(footLayoutId, parent, false);
            itemHolder = new BaseViewHolder(view);
        } else {
            // Inflating against the parent without attaching gives the view RecyclerView layout
            // params, which the casts below depend on.
            View view = mInflater.inflate(layoutId, parent, false);

            if(mViewWidth > NULL_VALUE) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)view.getLayoutParams();
                lp.width = mViewWidth;
                view.setLayoutParams(lp);
            }
            if(mViewHeight > NULL_VALUE) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)view.getLayoutParams();
                lp.height = mViewHeight;
                view.setLayoutParams(lp);
            }

            final BaseViewHolder holder = new BaseViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, because the holder is recycled
                    // and items move. getAdapterPosition can be -1 while layout is pending, and
                    // the range check drops that case as well as header and footer rows. With a
                    // header, adapter position 1 becomes index 0.
                    int pos = holder.getAdapterPosition();
                    if(haveHeaderView()) {
                        pos--;
                    }
                    if(null != mClickListener && pos >= 0 && pos < getDatas().size()) {
                        mClickListener.onItemClick(pos, v, holder);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if(haveHeaderView()) {
                        pos--;
                    }
                    if(null != mLongClickListener && pos >= 0 && pos < getDatas().size()) {
                        mLongClickListener.onItemLongClick(pos, v, holder);
                    }
                    // Returning true consumes the long press even when no listener is set, so no
                    // ordinary click follows when the finger lifts.
                    return true;
                }
            });
            itemHolder = holder;
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer are checked before the index shift, so only data rows reach mList.get.
        // With a header, a footer and 3 items there are 5 rows: position 4 is the footer and
        // position 2 maps to item index 1.
        if(isHeaderView(position)) {
            bindHeaderViewHolder((BaseViewHolder)holder);
            return;
        } else if(isFooterView(position)) {
            bindFootViewHolder((BaseViewHolder)holder);
            return;
        } else if(isHeaderView(position) || isFooterView(position)) {
            return;
        }

        if(haveHeaderView()) {
            position--;
        }
        bindViewHolder((BaseViewHolder)holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        int itemCounts = 0;
        if(mList == null) {
            itemCounts = 0;
        } else {
            itemCounts = mList.size();
        }
        if(haveHeaderView()) {
            itemCounts++;
        }
        if(haveFootView()) {
            itemCounts++;
        }
        return itemCounts;
    }

    @Override
    public int getItemViewType(int position) {
        if(isHeaderView(position)) {
            return TYPE_HEADER;
        } else if(isFooterView(position)) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Return whether if there's a header view
     */
    private boolean haveHeaderView() {
        return headLayoutId > NULL_VALUE;
    }

    /**
     * Return whether if there's a footer view
     */
    private boolean haveFootView() {
        return footLayoutId > NULL_VALUE;
    }

    private boolean isFooterView(int position) {
        // Uses getItemCount, so the footer is the last row for any list size. With an empty list
        // and a header, the footer sits at position 1.
        return footLayoutId > NULL_VALUE && position == (getItemCount() - 1);
    }

    private boolean isHeaderView(int position) {
        return headLayoutId > NULL_VALUE && position == 0;
    }

    public void setOnItemClickListener(OnItemClickListener lis) {
        this.mClickListener = lis;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener lis) {
        this.mLongClickListener = lis;
    }

    public List<T> getDatas() {
        return mList;
    }

    /**
     * Replaces the whole content and refreshes every row; passing null leaves the list empty
     * rather than null.
     */
    public void setDatas(List<T> list) {
        if(mList == null) {
            return; // 防止Adapter被释放掉再请求回调
        }
        mList.clear();
        if(list == null) {
            notifyDataSetChanged();
            return;
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> moreDatas) {
        if(moreDatas == null || mList == null) {
            return; // 防止Adapter被释放掉再请求回调
        }
        // Read before adding, so it is the index of the first new element. With 3 items and a
        // header, the insertion is reported at adapter position 4.
        int positionStart = mList.size();
        if(mList.addAll(moreDatas)) {
            if(haveHeaderView()) {
                positionStart++;
            }
            notifyItemRangeInserted(positionStart, moreDatas.size());
        }
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if(mList == null) {
            // 防止Adapter被释放掉再请求回调
            return;
        }

        // Only the upper bound is checked. The rows after the removed one are rebound so that text
        // derived from positions, such as numbered titles, is refreshed.
        if(position < mList.size()) {
            mList.remove(position);
            int adapterPos = haveHeaderView() ? position + 1 : position;
            notifyItemRemoved(adapterPos);
            // With 5 items, removing index 1 leaves 4, so 3 rows starting at the removed position
            // are rebound.
            notifyItemRangeChanged(adapterPos, mList.size() - position);
        }
    }

    public void addItem(T data, int positionStart) {

        if(mList == null) {
            return; // 防止Adapter被释放掉再请求回调
        }
        // An index equal to the size is allowed and appends at the end, which is how addItem(data)
        // uses it.
        if(positionStart > mList.size()) {
            // 添加位置不能超过当前列表长度
            return;
        }

        mList.add(positionStart, data);
        notifyItemInserted(haveHeaderView() ? positionStart + 1 : positionStart);
    }

    public void addItem(T data) {
        if(mList == null) {
            return; // 防止Adapter被释放掉再请求回调
        }
        int positionStart = mList.size();
        addItem(data, positionStart);
    }

    public void addItems(List<T> data, int positionStart) {
        if(mList == null) {
            return; // 防止Adapter被释放掉再请求回调
        }
        if(positionStart > mList.size()) {
            // 添加位置不能超过当前列表长度
            return;
        }
        // A null or empty batch returns before touching the list, so no insert notification is
        // sent.
        if(data == null || data.size() <= 0) {
            return;
        }

        mList.addAll(positionStart, data);
        notifyItemRangeInserted(haveHeaderView() ? positionStart + 1 : positionStart, data.size());
    }

    public T getItemData(int pos) {

        T item = null;
        // Returns null instead of throwing for an index at or past the end, or after onDestroy.
        if(mList == null || getDatas() == null || pos >= getDatas().size()) {
            return item;
        }

        if(pos < getDatas().size()) {
            item = getDatas().get(pos);
        }
        return item;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        private SparseArray<View> views;
        private View mConvertView;

        public BaseViewHolder(View convertView) {
            super(convertView);
            this.mConvertView = convertView;
            views = new SparseArray<View>();
        }

        public View getConvertView() {
            return mConvertView;
        }

        /**
         * 获取指定控件;
         */
        public <T extends View> T retrieveView(int viewId) {
            // findViewById runs once per id per holder, and later calls return the cached view.
            // The cast is unchecked, so a mismatched view type throws ClassCastException in the
            // caller.
            View view = views.get(viewId);
            if(view == null) {
                view = mConvertView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T)view;
        }

        /**
         * 设置Text;
         */
        public BaseViewHolder setText(int viewId, CharSequence string) {
            final TextView view = retrieveView(viewId);
            view.setText(string);
            return this;
        }

        /**
         * 以正常方式加载图片(uri 资源可以是本地资源，网络资源等)
         *
         * @param viewId    需要加载的图片控件 ID
         * @param imageSrc  需要加载的图片资源 地址（网络地址，本地地址等）
         */
        public BaseViewHolder setImage(int viewId, String imageSrc) {
            SimpleDraweeView imageView = retrieveView(viewId);
            // The view with this id must be a SimpleDraweeView, which loads the parsed Uri through
            // Fresco.
            imageView.setImageURI(Uri.parse(imageSrc));
            return this;
        }

        /**
         * 按指定尺寸加载图片
         *
         * @param viewId        需要加载的图片控件 ID
         * @param imageSrc      需要加载的图片资源 地址（网络地址，本地地址等）
         * @param reqWidth      目标宽度
         * @param reqHeight     目标高度
         */
        public BaseViewHolder setImage(int viewId, String imageSrc, int reqWidth, int reqHeight) {
            SimpleDraweeView imageView = retrieveView(viewId);
            FrescoHelper.setImageSrc(imageView, Uri.parse(imageSrc), reqWidth, reqHeight);
            return this;
        }

        /**
         * 设置View可见与否;
         *
         * @param visibility (0可见,4不可见,8不可见并且不加载)
         */
        public BaseViewHolder setVisibility(int viewId, int visibility) {
            final View view = retrieveView(viewId);
            view.setVisibility(visibility);
            return this;
        }

        /**
         * 设置TextView字体颜色;
         */
        public BaseViewHolder setTextColor(int viewId, int color) {
            final TextView textview = retrieveView(viewId);
            textview.setTextColor(color);
            return this;
        }

    }

    /**
     * 底部加载更多item布局
     */
    public void setLoadEnd() {
        // Rebinds the last adapter row, which is the footer when a footer layout was given, so its
        // binding can react to the new getLoadType value.
        loadMoreType = 1;
        // 当前要显示的item
        notifyItemChanged(getItemCount() - 1);
    }

    public void setLoadMore() {
        loadMoreType = 0;
        // 当前要显示的item
        notifyItemChanged(getItemCount() - 1);
    }

    public void setLoadEmpty() {
        loadMoreType = NULL_VALUE;
        // 当前要显示的item
        notifyItemChanged(getItemCount() - 1);
    }

    public int getLoadType() {
        return loadMoreType;
    }

    /**
     * After this, setDatas, addAll, addItem, addItems, removeItem and getItemData return early
     * instead of using the list.
     */
    public void onDestroy() {
        if(mList != null) {
            mList.clear();
            mList = null;
        }
    }

    /**
     * 触发指定位置的点击回调
     */
    public void performItemClick(int postion) {
        // Calls the listener with a null view and a null holder and passes the position unchanged,
        // without the header offset.
        mClickListener.onItemClick(postion, null, null);
    }
}
