/*
 * Binds courseware modules to rows by handing each row to a CoursewarePlayBlock. The block is
 * built around the row's root LinearLayout with the class id, auth source type, expiry timestamp
 * and class name given to this adapter's constructor.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.widget.LinearLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_study.cws.CoursewareModule;
import cn.com.telnevan.i.view.my_study.cws.CoursewarePlayBlock;

public class CoursewearePlayBlockAdapter extends CommonAdapter<CoursewareModule> {

    private String classId;
    private int authSourceType;
    private long expireTimestamp;
    private String className;
    public CoursewearePlayBlockAdapter(Context context,String classId,int authSourceType,long expireTimestamp,String className) {
        super(context, R.layout.fragment_cp_exam_qa_block);
        this.classId = classId;
        this.authSourceType = authSourceType;
        this.expireTimestamp = expireTimestamp;
        this.className = className;
    }

    @Override
    protected void convert(BaseViewHolder holder, CoursewareModule item, int position) {
        CoursewarePlayBlock coursewarePlayBlock;
        // Reuses a block already stored in the item view's tag; this method does not set that tag
        // itself.
        if (holder.itemView.getTag() instanceof CoursewarePlayBlock) {
            coursewarePlayBlock = (CoursewarePlayBlock) holder.itemView.getTag();
        } else {
            // The cast requires the item layout's root view to be a LinearLayout.
            coursewarePlayBlock = new CoursewarePlayBlock((LinearLayout) holder.itemView,classId,authSourceType,expireTimestamp,className);
        }
        // Runs for both new and reused blocks, so every bind refills the block from the current
        // module.
        coursewarePlayBlock.init(item);
    }
}
