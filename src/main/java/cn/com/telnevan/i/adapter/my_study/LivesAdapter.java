/*
 * Binds each LiveInfo to a card with a rotating background image, start and end times, title and
 * teacher, plus a live button and a playback button. Taps on both buttons go to
 * LivesAdapterCallback, and a null callback is simply skipped. The live button takes its text from
 * the item and is blue and enabled only while isLiving is true. The playback button is shown only
 * when cws_param is non-null.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.my_study.LiveInfo;
import cn.com.telnevan.i.utils.StringUtils;

public class LivesAdapter extends CommonAdapter<LiveInfo> {
    private LivesAdapterCallback mCallback;
    private long mCurrentTime;

    public LivesAdapter(Context mContext, LivesAdapterCallback mCallback) {
        super(mContext, R.layout.layout_item_live);
        this.mCallback = mCallback;
    }

    @Override
    protected void convert(BaseViewHolder holder, LiveInfo item, int position) {
        String uriString = "res://" + BaseApplication.getInstance().getPackageName() + "/";
        int tip = position % 3;
        // resource ids of the three alternating background images
        if (tip == 0) {
            uriString += R.mipmap.live_bg_1;
        } else if (tip == 1) {
            uriString += R.mipmap.live_bg_2;
        } else if (tip == 2) {
            uriString += R.mipmap.live_bg_3;
        }

        // A time of 0 is treated as unset: the label is shown without any value.
        if (item.startDate == 0) {
            holder.setText(R.id.text_start_time, "开始时间 :");
        } else {
            holder.setText(R.id.text_start_time, "开始时间 : " + StringUtils.timeString(item.startDate));
        }
        if (item.endDate == 0) {
            holder.setText(R.id.text_end_time, "结束时间 :");
        } else {
            holder.setText(R.id.text_end_time, "结束时间 : " + StringUtils.timeString(item.endDate));
        }
        holder.setText(R.id.text_title, item.name)
                .setText(R.id.text_teacher, "直播老师 : " + item.teacherName)
                .setImage(R.id.img, uriString)
                .setOnClickListener(R.id.button_live, v -> {
                    // The null check lets the adapter be built without a callback. Taps then do
                    // nothing.
                    if (mCallback != null) {
                        mCallback.onLive(item);
                    }
                })
                .setOnClickListener(R.id.button_playback, v -> {
                    if (mCallback != null) {
                        mCallback.onPlayback(item);
                    }
                });

        // Playback needs cws_param, so items without it hide the button. It is set to VISIBLE
        // otherwise because recycled rows may have hidden it.
        if (item.cws_param == null) {
            holder.setVisible(R.id.button_playback, View.GONE);
        } else {
            holder.setVisible(R.id.button_playback, View.VISIBLE);
        }

        Button button = (Button) holder.getView(R.id.button_live);
        button.setText(item.buttonTitle);

        // Both background and enabled state are set in each branch, so a recycled row never keeps
        // the other state. A disabled button sends no onLive tap.
        if (item.isLiving) {
            button.setBackgroundResource(R.drawable.background_blue);
            button.setEnabled(true);
        } else {
            button.setBackgroundResource(R.drawable.background_grey_round_rectangle);
            button.setEnabled(false);
        }
    }

    public void setCurrentTime(long currentTime) {
        this.mCurrentTime = currentTime;
    }

    public interface LivesAdapterCallback {
        void onLive(LiveInfo info);

        void onPlayback(LiveInfo info);
    }
}
