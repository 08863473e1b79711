/*
 * Binds flash catalog entries to rows that each carry a title, a play area and a download area.
 * Taps do no work here: the row posts a FlvPlayEvent and the download area posts a
 * FlvDownloadEvent on the RxBus, each with the item and its bound position, and subscribers act on
 * them. The id of the playing entry is held in one field. setIsPlayItemId replaces that id and
 * redraws every row, so the matching title turns to the primary color.
 */
package cn.com.telnevan.i.adapter.cws;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_study.cws.FlashCatalogRes;
import cn.com.telnevan.i.courseware.download.CwDownloadManager;
import cn.com.telnevan.i.event.cws.FlvDownloadEvent;
import cn.com.telnevan.i.event.cws.FlvPlayEvent;
import cn.com.telnevan.i.listener.NoMultiClickListener;
import cn.com.telnevan.i.utils.NetUtils;
import cn.com.telnevan.i.utils.RxBus;

public class FlvCatalogAdapter extends CommonAdapter<FlashCatalogRes> {

    /**
     * Starts empty, so no row is highlighted at first. convert calls equals on this field, so it
     * must not be set to null.
     */
    private String isPlayItemId = "";

    public FlvCatalogAdapter(Context context) {
        super(context, R.layout.layout_flv_catalog_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, final FlashCatalogRes item, final int position) {
        ImageView btn_play = holder.getView(R.id.play);
        View layout_content = holder.getView(R.id.layout_content);
        TextView item_text = holder.getView(R.id.text);
        View btn_download = holder.getView(R.id.layout_download);
        ImageView img_download = holder.getView(R.id.img_download);
        TextView hasDownload = holder.getView(R.id.hasDownload);
        //显示标题
        item_text.setText(item.item.title);
        // This comparison runs on every bind, so after the id changes every row has to be rebound
        // to show the new highlight.
        if (isPlayItemId.equals(item.item.id)) {
            item_text.setTextColor(item_text.getResources().getColor(R.color.primary));
        } else {
            item_text.setTextColor(item_text.getResources().getColor(R.color.primary_text));
        }
        //item点击
        layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 无网络时只允许播放已下载完成的条目
                if (!NetUtils.isConnected() && item.downloadStatus != CwDownloadManager.STATUS_FINISH) {
                    return;
                }
                // The position is the one captured when this row was bound.
                FlvPlayEvent event = new FlvPlayEvent(item, position);
                RxBus.getDefault().post(event);
            }
        });
        //下载点击
        btn_download.setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                // Offline download taps are dropped silently. Row taps behave differently: a row
                // whose download has finished can still be played offline.
                if (!NetUtils.isConnected()) {
                    return;
                }
                FlvDownloadEvent event = new FlvDownloadEvent(item, position);
                RxBus.getDefault().post(event);
            }
        });
        // An entry without a refId cannot be played. Its row stops taking clicks and its play icon
        // is removed from the layout.
        if (TextUtils.isEmpty(item.item.refId)) {
            layout_content.setEnabled(false);
            layout_content.setClickable(false);
            btn_play.setVisibility(View.GONE);
        } else {
            layout_content.setEnabled(true);
            layout_content.setClickable(true);
            btn_play.setVisibility(View.VISIBLE);
        }

        // The download area is shown only when the resource path ends in .xml. Otherwise it is
        // INVISIBLE rather than GONE, so it keeps its space in the row.
        if (item.res != null && !TextUtils.isEmpty(item.res.fileHref) && item.res.fileHref.endsWith(".xml")) {
            btn_download.setVisibility(View.VISIBLE);
        } else {
            btn_download.setVisibility(View.INVISIBLE);
        }
        // Status mapping: STATUS_FINISH shows the finished label, STATUS_NO shows the download
        // icon, and any other status counts as in progress. STATUS_NO is the only state that
        // leaves the download area enabled.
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
     * Calls notifyDataSetChanged, which redraws every row rather than only the old and new
     * highlighted ones.
     */
    public void setIsPlayItemId(String itemId) {
        isPlayItemId = itemId;
        notifyDataSetChanged();
    }
}
