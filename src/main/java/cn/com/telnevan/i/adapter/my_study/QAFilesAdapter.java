/*
 * Binds the non-image attachments of a Q&A entry, showing an icon chosen from the file path and
 * title, the file name and its size text. Tapping a row hands the file to the QuestionTitleView
 * callback.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_study.qa.AttachedFile;
import cn.com.telnevan.i.utils.GetIconByFileName;
import cn.com.telnevan.i.view.my_study.qa.QuestionTitleView;

/**
 * 问答中非图片的附件列表：每行显示文件图标、文件名和大小，点击交给回调下载/预览
 */
public class QAFilesAdapter extends CommonAdapter<AttachedFile> {

    private QuestionTitleView.QuestionTitleViewCallback mCallback;

    public QAFilesAdapter(Context context, QuestionTitleView.QuestionTitleViewCallback callback) {
        super(context, R.layout.view_question_file_item);
        mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder holder, final AttachedFile item, int position) {
        ImageView icon = holder.getView(R.id.img_file_icon);
        // The icon resource is picked by GetIconByFileName from both the path and the title.
        icon.setImageResource(GetIconByFileName.getIcon(item.Path, item.Title));
        holder.setText(R.id.txt_file_name, item.Title)
                .setText(R.id.txt_file_size, item.getSize());
        // The whole row is the tap target. Its listener is replaced on every bind so it always
        // refers to the current file, and a null callback makes taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onDownLoadFile(item);
                }
            }
        });
    }
}
