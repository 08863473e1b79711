/*
 * Backs a set of square question cells: each QuestionInfo in the list becomes a cell showing its
 * label. A cell is highlighted when the shared answer map holds a value for its id, and a click
 * passes its QuestionInfo to the callback. The map and list are kept by reference, so changes to
 * them appear on the next getView. Each cell's first background and text colors are cached on the
 * view, so a reused, highlighted cell can be reset.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.exam.QuestionInfo;

import java.util.ArrayList;

public class QuestionInfoAdapter extends BaseAdapter {
    private Context mContext;
    private int mItemWidth;
    /**
     * Keyed by question id. Any non-null value marks that question as answered.
     */
    private LongSparseArray<String> mUserAnswers;
    private QuestionInfoAdapterCallback mCallback;
    private ArrayList<QuestionInfo> listQuestion;

    public QuestionInfoAdapter(Context context, int itemWidth, LongSparseArray<String> mUserAnswers, ArrayList<QuestionInfo> listQuestion, QuestionInfoAdapterCallback callback) {
        this.mContext = context;
        this.mItemWidth = itemWidth;
        this.mUserAnswers = mUserAnswers;
        this.mCallback = callback;
        this.listQuestion = listQuestion;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving 0 cells instead of an exception.
        if (listQuestion == null) {
            return 0;
        } else {
            return listQuestion.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (listQuestion == null) {
            return null;
        } else {
            return listQuestion.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reused views arrive with their old state, so every look set below must be set again on
        // each call.
        if (view == null) {
            view = View.inflate(mContext, R.layout.question_item, null);
        }
        view.setClickable(true);
        final Object object = getItem(position);

        if (object != null) {
            final QuestionInfo qInfo = (QuestionInfo) object;
            TextView tvQuestionItem = (TextView) view.findViewById(R.id.tv_question_item);
            // The tag holds the background and text colors the TextView had when it was inflated.
            // They are captured only once per view, before any highlight, so the else branch
            // returns to that look and not to an earlier highlight.
            if (tvQuestionItem.getTag(R.id.tv_question_item) == null) {
                tvQuestionItem.setTag(R.id.tv_question_item, new Object[]{tvQuestionItem.getBackground(), tvQuestionItem.getTextColors()});
            }
            tvQuestionItem.setText(qInfo.getLabel());
            // Width and height are both mItemWidth, so the cell is square. For example, itemWidth
            // 120 gives a 120x120 px cell.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, mItemWidth);
            tvQuestionItem.setLayoutParams(params);

            // An answered cell gets a primary-color fill and white text. An unanswered one gets
            // the cached defaults back, which is needed because a reused view may still carry a
            // highlight.
            if (mUserAnswers != null && mUserAnswers.get(qInfo.getId()) != null) {
                tvQuestionItem.setBackgroundColor(mContext.getResources().getColor(R.color.primary));
                tvQuestionItem.setTextColor(Color.WHITE);
            } else {
                Object[] defaults = (Object[]) tvQuestionItem.getTag(R.id.tv_question_item);
                tvQuestionItem.setBackgroundDrawable((Drawable) defaults[0]);
                tvQuestionItem.setTextColor((ColorStateList) defaults[1]);
            }
            // A new listener is set on each bind so a reused cell reports its current question.
            // The constructor's callback must be non-null for clicks to work.
            tvQuestionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onQuestionInfoClick(qInfo);
                }
            });
        }
        return view;
    }

    public interface QuestionInfoAdapterCallback {
        void onQuestionInfoClick(QuestionInfo questionInfo);
    }
}
