/*
 * Fills a grid with one square TextView per question, showing its label, for picking a question by
 * its answer state. A cell gets the blue selector and white text when the user-answer map holds a
 * value for the question id, and the default selector with the primary color otherwise. Tapping a
 * cell passes its question to the callback. A new view is built on every call, and any view
 * offered for reuse is ignored.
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
import androidx.collection.LongSparseArray;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.exam.QuestionInfo;

import java.util.ArrayList;

public class ExamQuestionStatetAdapter extends BaseAdapter {

    public interface QuestionInfoAdapterCallback {

        void onQuestionInfoClick(final QuestionInfo questionInfo);
    }

    private Context                    mContext;
    private LongSparseArray<String>    mUserAnswers;
    private ArrayList<QuestionInfo>    listQuestion = null;
    private int                        mItemWidth   = 0;
    private QuestionInfoAdapterCallback mCallback    = null;

    /**
     * The answer map is kept by reference, so answers added later appear once the grid redraws. A
     * null map shows every question as unanswered.
     */
    public ExamQuestionStatetAdapter(Context context, int itemWidth, LongSparseArray<String> userAnswers, @Nullable final ArrayList<QuestionInfo> arrayList, QuestionInfoAdapterCallback callback) {
        this.mContext = context;
        this.mItemWidth = itemWidth;
        this.mUserAnswers = userAnswers;
        this.mCallback = callback;
        this.listQuestion = arrayList;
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
            textView.setText(qInfo.getLabel());
            textView.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth));
            // Only whether a non-null value is stored under the question id matters here; the
            // answer's content is never read.
            if(mUserAnswers != null && mUserAnswers.get(qInfo.getId()) != null) {
                textView.setBackgroundResource(R.drawable.grid_blue_item_selector);
                textView.setTextColor(0xFFFFFFFF); // 文字颜色
            } else {
                textView.setBackgroundResource(R.drawable.grid_item_selector);
                textView.setTextColor(mContext.getResources().getColor(R.color.primary)); // 文字颜色
            }
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCallback.onQuestionInfoClick(qInfo);
                }
            });
        }
        return textView;
    }

}
