/*
 * Lists finished courseware downloads with their name, item title and formatted size, and lets
 * each row be played, deleted or picked in a multi-select mode. Play builds a Courseware from the
 * stored download info and opens it through CoursewarePlayHelper, using the class id given at
 * construction. A long press starts action mode through the parent's callback. While action mode
 * is shown, rows show checkboxes, taps toggle selection by adapter position and the per-row
 * buttons are disabled. deleteItems removes a batch of selected positions by deleting each task
 * and dropping it from the data list.
 */
package cn.com.telnevan.i.adapter.multi_adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.MultiSelectAdapter;
import cn.com.telnevan.i.bean.my_study.cws.Courseware;
import cn.com.telnevan.i.courseware.CoursewarePlayHelper;
import cn.com.telnevan.i.courseware.download.CwDownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：可多选和编辑的下载列表适配
 */

public class DownloadedAdapter extends MultiSelectAdapter<CwDownloadTask> {

	/**
	 * Passed unchanged to every play request.
	 */
	private String classId;

	private Context context;

	public DownloadedAdapter(Context context, String classId){
		super(context, R.layout.layout_downloaded_item);
		this.context = context;
		this.classId = classId;
	}

	@Override
	protected void convert(final BaseViewHolder holder, final CwDownloadTask item, final int position) {
		holder.setText(R.id.courseware_name, item.getCwInfo().getCoursewareName());
		holder.setText(R.id.item_name, item.getCwInfo().getItemTitle());
		long total = item.getCwInfo().getTotalBytes();
		// formatFileSize renders the byte total in readable units, for example 1536 bytes as about
		// 1.5 kB.
		holder.setText(R.id.file_size, Formatter.formatFileSize(context, total));
		Button playBtn = holder.getView(R.id.btn_play);
		Button delBtn  = holder.getView(R.id.btn_delete);
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the task first, then removes that object from the list and redraws every
				// row.
				item.delete();
				getDatas().remove(item);
				notifyDataSetChanged();
			}
		});
        playBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
	        public void onClick(View v) {
        		Courseware cw = new Courseware();
        		// The ids are narrowed to int by casting, so values above Integer.MAX_VALUE would
        		// wrap around.
        		cw.tenantCoursewareId =(int)item.getCwInfo().getCoursewareId();
        		cw.moduleUserId = (int)item.getCwInfo().getModuleUserId();
        		cw.coursewareType = item.getCwInfo().getCoursewareType();
        		cw.tenantCoursewareName = item.getCwInfo().getCoursewareName();
        		String itemId = item.getCwInfo().getItemId();
        		String itemTitle = item.getCwInfo().getItemTitle();
		        // Plays straight from the stored download record. The adapter's own list is not
		        // changed.
		        CoursewarePlayHelper.toPlay(context, classId, cw, itemId, itemTitle, -1, -1L, null);
	        }
        });
		// The checkbox reflects isSelected for the row index at bind time. Both buttons are
		// disabled while selecting, so a tap can neither play nor delete.
		if (getIsActionModeShow()) {
			CheckBox checkBox = ((CheckBox) holder.getView(com.lxj.xpopup.R.id.checkbox));
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(isSelected(position));
			playBtn.setEnabled(false);
			delBtn.setEnabled(false);
		} else {
			holder.getView(com.lxj.xpopup.R.id.checkbox).setVisibility(View.GONE);
			playBtn.setEnabled(true);
			delBtn.setEnabled(true);
		}
		// Outside action mode a row tap does nothing. getAdapterPosition is read at click time
		// rather than using the bound position, so it follows any moves since binding.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getIsActionModeShow()) {
					onSelected(v, holder.getAdapterPosition());
				}
			}
		});
		// A long press either toggles the row, when selecting, or asks the callback to show action
		// mode. The full redraw then shows or hides every checkbox. Returning true consumes the
		// press, so no plain click follows.
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (getIsActionModeShow()) {
					onSelected(v, holder.getAdapterPosition());
				} else {
					if (null != getOnActionModeCallBack()) {
						getOnActionModeCallBack().showActionMode();
					}
				}
				notifyDataSetChanged();
				return true;
			}
		});

	}

	/**
	 * Does nothing unless selection is enabled and action mode is shown. Otherwise it toggles the
	 * position and redraws only that row.
	 */
	public void onSelected(View view, int position) {
		if (isSelectedEnable && getIsActionModeShow()) {
			if (isSelected(position)) {
				removeSelectPosition(position);
				Log.i("CheckBox", "移除" + position);
			} else {
				addSelectPosition(position);
				Log.i("CheckBox", "添加" + position);
			}
			notifyItemChanged(position);
		}
	}

	/**
	 * Each position is unselected and its task deleted before any data is removed, so every index
	 * still points into the unchanged list. Removing the collected objects afterwards avoids the
	 * index shift that removing them one by one would cause. Null or empty input returns at once.
	 */
	public void deleteItems(Integer[] positions) {
		if(positions == null || positions.length == 0){
			return;
		}
		CwDownloadTask item = null;
		List<CwDownloadTask> dels = new ArrayList<>();
		for (int i=0; i<positions.length; i++) {
			removeSelectPosition(positions[i]);
			item = getItemData(positions[i]);
			item.delete();
			dels.add(item);
		}
		getDatas().removeAll(dels);
		notifyDataSetChanged();
	}
}
