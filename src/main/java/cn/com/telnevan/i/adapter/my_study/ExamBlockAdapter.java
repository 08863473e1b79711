/*
 * Fills each exam module row by wrapping the row's root LinearLayout in an ExamBlock and handing
 * it the module, so all layout work lives in ExamBlock.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.widget.LinearLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_study.exam.ExamModule;
import cn.com.telnevan.i.view.my_study.exam.ExamBlock;

public class ExamBlockAdapter extends CommonAdapter<ExamModule> {


    public ExamBlockAdapter(Context mContext) {
        super(mContext, R.layout.fragment_cp_exam_qa_block);
    }

    @Override
    protected void convert(BaseViewHolder holder, ExamModule item, int position) {

        ExamBlock myQABlock=null;

        // An ExamBlock already stored in the row's tag is reused. Otherwise a new one wraps the
        // root view, and the cast needs that root to be a LinearLayout.
        if (holder.itemView.getTag() instanceof ExamBlock){
            myQABlock= (ExamBlock) holder.itemView.getTag();
        }else {
            myQABlock=new ExamBlock((LinearLayout)holder.itemView);
        }


        myQABlock.init(item);



    }
}
