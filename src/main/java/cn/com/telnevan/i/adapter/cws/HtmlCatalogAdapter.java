/*
 * Binds HTML courseware catalog entries onto the same row layout that the flash catalog uses,
 * labelling each with its optional order label and its title. A row tap posts an HtmlPlayEvent and
 * a download tap posts an HtmlDownloadEvent on the RxBus; each event carries the item and its
 * bound position. The playing entry is tracked by one id field, which setIsPlayItemId swaps before
 * rebinding all rows. Several checks in convert write the row's and the download area's enabled
 * state in turn, so the last check applied decides the result.
 */
package cn.com.telnevan.i.adapter.cws;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_study.cws.HtmlCatalogItem;
import cn.com.telnevan.i.courseware.download.CwDownloadManager;
import cn.com.telnevan.i.event.cws.HtmlDownloadEvent;
import cn.com.telnevan.i.event.cws.HtmlPlayEvent;
import cn.com.telnevan.i.listener.NoMultiClickListener;
import cn.com.telnevan.i.utils.NetUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.StringUtils;

import com.orhanobut.logger.Logger;

public class HtmlCatalogAdapter extends CommonAdapter<HtmlCatalogItem> {
    public final static String TAG = "HtmlCatalogAdapter";
    /**
     * May be set to null through setIsPlayItemId. convert checks for null before comparing, so
     * null means no entry is playing.
     */
    private String isPlayItemId = "";

    public HtmlCatalogAdapter(Context context) {
        super(context, R.layout.layout_flv_catalog_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, final HtmlCatalogItem item, final int position) {
        ImageView btn_play = holder.getView(R.id.play);
        View layout_content = holder.getView(R.id.layout_content);
        TextView item_text = holder.getView(R.id.text);
        View btn_download = holder.getView(R.id.layout_download);
        ImageView img_download = holder.getView(R.id.img_download);
        TextView hasDownload = holder.getView(R.id.hasDownload);
        layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 无网络时只允许播放已下载完成的条目
                if (!NetUtils.isConnected() && item.downloadStatus != CwDownloadManager.STATUS_FINISH) {
                    return;
                }
                // The event fields are filled in after construction, not through a constructor.
                HtmlPlayEvent event = new HtmlPlayEvent();
                event.item = item;
                event.position = position;
                RxBus.getDefault().post(event);
            }
        });
        //下载点击
        btn_download.setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                Logger.t(TAG).i("点击");
                 // Offline download taps are ignored once the click has been logged.
                 if(!NetUtils.isConnected()){
                     return;
                }
                HtmlDownloadEvent htmlDownloadEvent = new HtmlDownloadEvent();
                htmlDownloadEvent.item=item;
                htmlDownloadEvent.position=position;
                RxBus.getDefault().post(htmlDownloadEvent);
            }
        });
        // Assets of any other type hide the download area but keep its space, because INVISIBLE is
        // used rather than GONE.
        if ("video-sync".equals(item.assetType)) {//纯视频课件
            btn_download.setVisibility(View.VISIBLE);
            btn_download.setEnabled(true);
        } else {
            btn_download.setVisibility(View.INVISIBLE);
            btn_download.setEnabled(false);
        }
        // Example: order label "1.2" and title "Intro" display as "1.2 Intro". A label that
        // StringUtils treats as empty displays just the title.
        item_text.setText(StringUtils.isEmpty(item.orderLabel) ? item.title : item.orderLabel + " " + item.title);
        // The playing row is disabled, so tapping it posts no play event.
        if (isPlayItemId != null && isPlayItemId.equals(item.id)) {
            item_text.setTextColor(item_text.getResources().getColor(R.color.primary));
            layout_content.setEnabled(false);
        } else {
            item_text.setTextColor(item_text.getResources().getColor(R.color.primary_text));
            layout_content.setEnabled(true);
        }
        // This check runs after the one above and overrides it. An entry without an href is never
        // tappable. An entry with an href is tappable unless it is the playing entry.
        if (StringUtils.isEmpty(item.href)) {
            btn_play.setVisibility(View.GONE);
            layout_content.setEnabled(false);
        } else {
            btn_play.setVisibility(View.VISIBLE);
            layout_content.setEnabled(isPlayItemId == null || !isPlayItemId.equals(item.id));
        }
        // This runs after the asset-type check and overrides its enabled state. A video-sync item
        // that is finished or in progress ends up disabled. A non-video item in STATUS_NO ends up
        // enabled, though it stays INVISIBLE.
        if (item.downloadStatus == CwDownloadManager.STATUS_FINISH) {
            img_download.setVisibility(View.GONE);
            hasDownload.setText(R.string.download_finish);
            hasDownload.setVisibility(View.VISIBLE);
            btn_download.setEnabled(false);
        } else if (item.downloadStatus == CwDownloadManager.STATUS_NO) {
            img_download.setVisibility(View.VISIBLE);
            hasDownload.setVisibility(View.GONE);
            btn_download.setEnabled(true);
        } else {
            img_download.setVisibility(View.GONE);
            hasDownload.setText(R.string.is_downloading);
            hasDownload.setVisibility(View.VISIBLE);
            btn_download.setEnabled(false);
        }
    }

    /**
     * Accepts null, which clears the highlight. The whole list is redrawn either way.
     */
    public void setIsPlayItemId(String itemId) {
        isPlayItemId = itemId;
        notifyDataSetChanged();
    }

}
