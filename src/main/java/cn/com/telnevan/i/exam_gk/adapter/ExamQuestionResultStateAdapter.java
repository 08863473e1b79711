/*
 * Fills a grid with exam result cells, one per question in the given list, each a new square
 * TextView showing the question label in white. A cell gets the green selector when the question
 * id is in the result list and the red one otherwise. Tapping a cell hands its question to the
 * callback. Views offered for reuse are ignored, so every call builds a fresh view.
 */
package cn.com.telnevan.i.exam_gk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.exam.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试结果显示 Adapter　
 */
public class ExamQuestionResultStateAdapter extends BaseAdapter {

    public interface QuestionResultAdapterCallback {

        void onQuestionResultClick(final QuestionInfo question);
    }

    private Context                    mContext;
    private ArrayList<QuestionInfo>    listQuestion = null;
    private int                        mItemWidth   = 0;
    private List<Long>                 mResultList  = null;
    private QuestionResultAdapterCallback mCallback    = null;

    /**
     * Both lists are kept by reference, not copied. A null question list gives an empty grid, and
     * a null result list makes every cell red.
     */
    public ExamQuestionResultStateAdapter(Context context, int itemW, List<Long> resultList,
                                          @Nullable final ArrayList<QuestionInfo> arrayList, QuestionResultAdapterCallback callback) {
        this.mContext = context;
        this.listQuestion = arrayList;
        this.mItemWidth = itemW;
        this.mResultList = resultList;
        this.mCallback = callback;
    }

    @Override
    public int getCount() {
        return listQuestion == null ? 0 : listQuestion.size();
    }

    @Override
    public Object getItem(int position) {
        return listQuestion == null ? null : listQuestion.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView textView = new TextView(mContext);
        textView.setClickable(true);
        textView.setGravity(Gravity.CENTER);
        final Object object = getItem(position);
        if(object != null) {
            final QuestionInfo qInfo = (QuestionInfo)object;
            // The width is used for both sides, so each cell is a square of mItemWidth pixels.
            textView.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth));
            textView.setText(qInfo.getLabel());
            // The result list is checked on every bind, so changes to it appear the next time the
            // grid redraws its cells.
            if(mResultList != null && mResultList.contains(qInfo.getId())) {
                textView.setBackgroundResource(R.drawable.grid_green_item_selector);
            } else {
                textView.setBackgroundResource(R.drawable.grid_red_item_selector);
            }
            textView.setTextColor(0xFFFFFFFF); // 文字颜色
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCallback.onQuestionResultClick(qInfo);
                }
            });
        }
        return textView;
    }
}
