/*
 * Binds each ClassData to a row showing the class name, its course end time and its score.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_study.ClassData;

import java.text.DecimalFormat;

public class SubClassAdapter extends CommonAdapter<ClassData> {
    public SubClassAdapter(Context context) {
        super(context, R.layout.layout_subclass_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, ClassData item, int position) {
        String name = item.clazzName;
        // The labels mean "course end time:" here and "score:" below.
        String time = "结课时间：" + item.expireTime;

        // At most two fraction digits, with trailing zeros dropped and locale grouping. For
        // example, 87.456 shows as "87.46", 90.0 as "90" and 1234.5 as "1,234.5".
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);

        String score = "得分：" + df.format(item.score);

        holder.setText(R.id.txt_name, name);
        holder.setText(R.id.txt_time, time);
        holder.setText(R.id.txt_score, score);
    }
}
