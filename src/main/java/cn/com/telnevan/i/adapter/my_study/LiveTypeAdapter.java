/*
 * Shows a live channel as a list with two row kinds: one row that enters the live room, with an
 * animated icon, and rows for recorded sessions, each carrying a RecordBean. Each delegate
 * debounces taps with its own timestamp before forwarding them to LiveTypeAdapterCallback. The
 * adapter stops the icon's frame animation whenever a row leaves the window, and the live delegate
 * starts it again on each bind.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.ItemViewDelegate;
import cn.com.telnevan.i.adapter.recycle.MultiItemTypeAdapter;
import cn.com.telnevan.i.adapter.recycle.MultiItemTypeItemView;
import cn.com.telnevan.i.bean.my_study.cws.LiveChannelData;

import java.util.Calendar;

public class LiveTypeAdapter extends MultiItemTypeAdapter<MultiItemTypeItemView> {
    /**
     * These are the keys the two delegates are registered under. Rows are routed by isForViewType,
     * which compares layout ids.
     */
    private int liveType = 10000;
    private int recordedType = 10001;

    private LiveTypeAdapterCallback mCallback;

    public LiveTypeAdapter(Context mContext, LiveTypeAdapterCallback mCallback) {
        super(mContext);
        this.mCallback = mCallback;
        addItemViewDelegate(liveType, new LiveItemView());
        addItemViewDelegate(recordedType, new RecordedItemView());
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.getView(R.id.image_live_icon) != null) {
            AnimationDrawable animationDrawable = ((AnimationDrawable) ((ImageView) holder.getView(R.id.image_live_icon)).getDrawable());
            animationDrawable.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class RecordedItemView implements ItemViewDelegate<MultiItemTypeItemView> {
        private int mLayoutId = R.layout.layout_record_live_item;
        /**
         * One timestamp is kept per delegate instance, not per row. A tap on any recorded row
         * therefore blocks taps on every recorded row for the delay.
         */
        private long lastClickTime = 0L;
        public static final int MIN_CLICK_DELAY_TIME = 1500;

        @Override
        public int getItemViewLayoutId() {
            return mLayoutId;
        }

        @Override
        public boolean isForViewType(MultiItemTypeItemView item, int position) {
            return item.getLayoutId() == mLayoutId;
        }

        @Override
        public void convert(BaseViewHolder holder, MultiItemTypeItemView item, int position) {
            try {
                // The item must wrap a RecordBean. Otherwise the cast throws, the catch below
                // prints it, and the row keeps whatever it showed before.
                final LiveChannelData.DataBean.RecordBean recordBean = (LiveChannelData.DataBean.RecordBean) item.getT();
                holder.setText(R.id.text, recordBean.title);
                holder.setOnClickListener(R.id.text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                        // The test is a strict greater-than against 1500 ms. After a tap at 10000
                        // ms, a tap at 11000 ms is dropped and one at 11600 ms goes through.
                        if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            lastClickTime = currentTimeMillis;
                            mCallback.openRecorded(recordBean);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class LiveItemView implements ItemViewDelegate<MultiItemTypeItemView> {
        private int mLayoutId = R.layout.layout_live_item;
        private long lastClickTime = 0L;
        public static final int MIN_CLICK_DELAY_TIME = 2000;

        @Override
        public int getItemViewLayoutId() {
            return mLayoutId;
        }

        @Override
        public boolean isForViewType(MultiItemTypeItemView item, int position) {
            return item.getLayoutId() == mLayoutId;
        }

        @Override
        public void convert(BaseViewHolder holder, MultiItemTypeItemView item, int position) {
            try {
                // This row type carries no data of its own. It always shows the fixed "enter live
                // room" label.
                holder.setText(R.id.text, "进入直播室");
                holder.setOnClickListener(R.id.text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                        // The live row uses a 2000 ms window with its own timestamp, separate from
                        // the recorded rows' 1500 ms.
                        if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            lastClickTime = currentTimeMillis;
                            mCallback.openLive();
                        }
                    }
                });
                // The animation starts on every bind and is stopped again in
                // onViewDetachedFromWindow. If the drawable is not an AnimationDrawable, the cast
                // fails after the listener is already set and the error is caught below.
                AnimationDrawable animationDrawable = ((AnimationDrawable) ((ImageView) holder.getView(R.id.image_live_icon)).getDrawable());
                animationDrawable.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The host implements this interface. openRecorded receives the tapped row's RecordBean.
     */
    public interface LiveTypeAdapterCallback {
        void showToast(String message);

        void openLive();

        void openRecorded(LiveChannelData.DataBean.RecordBean recordBean);
    }
}
