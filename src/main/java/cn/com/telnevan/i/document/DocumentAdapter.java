/*
 * Binds document list rows. Each row shows the item's name, plus either a folder icon with an
 * empty size or a file-type icon and the formatted file size.
 */
package cn.com.telnevan.i.document;

import android.content.Context;
import android.widget.ImageView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.utils.GetIconByFileName;

/**
 * 资料列表：文件夹显示文件夹图标，文件按扩展名显示图标和大小
 */
public class DocumentAdapter extends CommonAdapter<DocumentBean> {

    public DocumentAdapter(Context context) {
        super(context, R.layout.layout_document_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, DocumentBean item, int position) {
        ImageView icon = holder.getView(R.id.img_icon);
        holder.setText(R.id.txt_name, item.Name);
        if (item.IsFolder) {
            icon.setImageResource(R.drawable.study_ic_folder);
            // The size is cleared explicitly because rows are recycled, and a folder row could
            // otherwise keep a previous file's size text.
            holder.setText(R.id.txt_size, "");
        } else {
            // When Format is null, the whole file name is passed instead, so the icon can still be
            // picked from its extension.
            icon.setImageResource(GetIconByFileName.getIcon("", item.Format == null ? item.Name : item.Format));
            holder.setText(R.id.txt_size, item.FileSizeName);
        }
    }
}
