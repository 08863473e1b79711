/*
 * Binds each Reply to a row showing its author, time and plain-text content.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.text.Html;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_study.qa.Reply;

public class ReplyAdpater extends CommonAdapter<Reply> {
    public ReplyAdpater(Context context) {
        super(context, R.layout.view_question_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, Reply reply, int position) {
        // When the reply target equals the author, only the author is shown; otherwise the row
        // shows "author @ target". replyAccountAlias must not be null, since equals is called on
        // it.
        if (reply.replyAccountAlias.equals(reply.creatorAlias)) {
            holder.setText(R.id.account, reply.creatorAlias);
        } else {
            holder.setText(R.id.account, reply.creatorAlias + " @ " + reply.replyAccountAlias);
        }
        // The content is trimmed, parsed as HTML, turned into plain text and trimmed again. This
        // removes whitespace left by tags, such as the newline from a trailing br.
        holder.setText(R.id.create_time, reply.createTime).setText(R.id.content, Html.fromHtml(reply.content.trim()).toString().trim());
    }
}
