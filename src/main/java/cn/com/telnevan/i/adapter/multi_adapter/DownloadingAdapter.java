/*
 * Lists courseware downloads in progress. Each row shows names, a start/pause button, a delete
 * button, and a progress bar with byte counts. Binding tags the progress bar with the download id
 * and attaches a MyDownloadListener to the task; if the task already has one, that listener is
 * pointed at the new holder instead. Progress and finish callbacks post refreshProgress to the
 * Handler's thread. onProgress first checks the bar's tag, so a recycled row now showing another
 * download is not overwritten. A finish also notifies the OnItemDownloadListener set by the owner.
 */
package cn.com.telnevan.i.adapter.multi_adapter;

import android.content.Context;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.MultiSelectAdapter;
import cn.com.telnevan.i.courseware.db.CwDownloadInfo;
import cn.com.telnevan.i.courseware.download.CwDownloadListener;
import cn.com.telnevan.i.courseware.download.CwDownloadManager;
import cn.com.telnevan.i.courseware.download.CwDownloadService;
import cn.com.telnevan.i.courseware.download.CwDownloadTask;

import com.orhanobut.logger.Logger;
import com.rey.material.widget.Button;

public class DownloadingAdapter extends MultiSelectAdapter<CwDownloadTask> {

	private static String TAG = "DownloadingAdapter";

	/**
	 * Uses the Looper of the thread that constructs the adapter, which must therefore have one.
	 * The callbacks draw on that thread through it.
	 */
	private Handler handler = new Handler();

	/**
	 * Optional. Only onFinish reads it, and it skips the call when this is null.
	 */
	private OnItemDownloadListener listener;

	private Context context;

	public DownloadingAdapter(Context context){
		super(context, R.layout.layout_downloading_item);
		this.context = context;
	}

	@Override
	protected void convert(final BaseViewHolder holder, final CwDownloadTask item, final int position) {
		holder.setText(R.id.txt_cw_item, item.getCwInfo().getCoursewareName());
		holder.setText(R.id.txt_cw, item.getCwInfo().getItemTitle());
		Button startBtn = holder.getView(R.id.btn_start_pause);
		Button delBtn  = holder.getView(R.id.btn_delete);
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle is delegated to the manager by download id. The button label changes
				// only when refreshProgress next runs for this row.
				CwDownloadService.getDownloadManager().startOrPauseCwDownlaodTask(item.getCwInfo().getId());
			}
		});
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.delete();
				getDatas().remove(item);
				notifyDataSetChanged();
			}
		});
		//初始化data
		View progressView = holder.getView(R.id.progress_bar);
		// The tag key is the bar's own view id. The value is the download id that onProgress
		// compares before drawing.
		progressView.setTag(R.id.progress_bar, item.getCwInfo().getId());
		refreshProgress(holder, item.getCwInfo());
		// Each task keeps a single listener, which is repointed to this holder on every bind. Any
		// listener already on the task must be a MyDownloadListener, as the cast requires.
		if (null != item.getListener()) {
			((MyDownloadListener)item.getListener()).setHolder(holder);
		} else {
			MyDownloadListener downloadListener = new MyDownloadListener();
			downloadListener.setHolder(holder);
			item.setListener(downloadListener);
		}
	}

	/**
	 * STATUS_WAIT shows 等待 ("wait"), STATUS_DOWNLOAD shows 暂停 ("pause"), and any other status
	 * shows 继续 ("continue").
	 */
	private String buildPlayBtnText(CwDownloadInfo downloadInfo) {
		String text = "";
		int state = downloadInfo.getStatus();
		switch (state) {
			case CwDownloadManager.STATUS_WAIT:
				text = "等待";
				break;
			case CwDownloadManager.STATUS_DOWNLOAD:
				text = "暂停";
				break;
			default:
				text = "继续";
				break;
		}
		return text;
	}

	private void refreshProgress(BaseViewHolder holder, CwDownloadInfo downloadInfo) {
		Button btn = holder.getView(R.id.btn_start_pause);
		btn.setText(buildPlayBtnText(downloadInfo));

		ProgressBar progressBar = holder.getView(R.id.progress_bar);
		long progress = downloadInfo.getDownloadBytes();
		long total = downloadInfo.getTotalBytes();
		// The bar runs from 0 to 500, and progress is scaled by downloaded/total. For example, 3
		// MB of 12 MB gives 500*3/12 = 125. The product is computed as a long before the cast.
		progressBar.setMax(500);
		// With a total of 0 the divisor is 1, so the raw byte count times 500 is used. For
		// example, 10 bytes gives 5000, which ProgressBar clamps to a full bar.
		if (total == 0) {
			progressBar.setProgress((int) (progressBar.getMax() * progress / 1));
		} else {
			progressBar.setProgress((int) (progressBar.getMax() * progress / total));
		}
		TextView textView = holder.getView(R.id.txt_progress);
		String left = Formatter.formatFileSize(context, progress);
		String right = Formatter.formatFileSize(context, total);
		// Example text: "1.5 MB/12 MB", with the units chosen by formatFileSize.
		textView.setText(left + "/" + right);
	}

	public void setOnItemDownloadListener(OnItemDownloadListener listener) {
		this.listener = listener;
	}

	private class MyDownloadListener extends CwDownloadListener {

		/**
		 * Reassigned on each bind, so it points at whichever holder last showed this task. That
		 * holder may since have been recycled for another download.
		 */
		public BaseViewHolder holder;

		public MyDownloadListener(){

		}

		public void setHolder(BaseViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onProgress(final CwDownloadInfo downloadInfo) {
			// No holder has been set yet, so there is nothing to draw.
			if (null == holder) {
				return;
			}
			View progressView = holder.getView(R.id.progress_bar);
			Object holderId = progressView.getTag(R.id.progress_bar);
			// A mismatch means the row now shows a different download, so the update is only
			// logged.
			if (holderId == null || !holderId.equals(downloadInfo.getId())) {
				Logger.t(TAG).i("holder id: " + holderId + ", download id: " + downloadInfo.getId());
			} else {
				// Drawing is posted to the handler's thread instead of being done inside the
				// callback.
				handler.post(new Runnable() {
					@Override
					public void run() {
						refreshProgress(holder, downloadInfo);
					}
				});
			}
		}

		@Override
		public void onFinish(final CwDownloadInfo downloadInfo) {
			Logger.t(TAG).i(downloadInfo.getUrl()+" 下载完成");
			// Refreshes the row to its final byte counts. The owner is told right away, before the
			// posted refresh has run.
			handler.post(new Runnable() {
				@Override
				public void run() {
					refreshProgress(holder, downloadInfo);
				}
			});
			if (DownloadingAdapter.this.listener != null) {
				DownloadingAdapter.this.listener.onItemDownloadFinished();
			}
		}

		@Override
		public void onError(final CwDownloadInfo cwDownloadInfo, String errorMsg, Exception e) {
			// Failures are only logged; the row is not redrawn.
			Logger.t(TAG).e(cwDownloadInfo.getUrl()+" 下载失败");
		}
	}

	/**
	 * The owner implements this to learn that a download finished. It is not told which download
	 * it was.
	 */
	public interface OnItemDownloadListener {
		void onItemDownloadFinished();
	}
}
