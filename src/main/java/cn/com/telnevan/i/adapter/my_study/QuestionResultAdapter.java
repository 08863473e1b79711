/*
 * Backs square result cells, one per QuestionInfo. Objective questions show their label; the
 * others show a check or cross icon, depending on whether their id is in the result list. Clicking
 * a cell passes its QuestionInfo to the callback. Both lists are kept by reference and read again
 * on every getView.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.exam.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

public class QuestionResultAdapter extends BaseAdapter {
    private Context mContext;
    private int mItemWidth;
    private QuestionResultAdapterCallback mCallback;
    /**
     * Ids of questions counted in the result. Each cell checks membership with List.contains, a
     * linear scan.
     */
    private List<Long> mResultList;
    private ArrayList<QuestionInfo> listQuestion;

    public QuestionResultAdapter(Context pContext, int itemWidth, List<Long> resultList, ArrayList<QuestionInfo> listQuestion, QuestionResultAdapterCallback pCallback) {
        this.mContext = pContext;
        this.listQuestion = listQuestion;
        mItemWidth = itemWidth;
        mResultList = resultList;
        mCallback = pCallback;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        // Reused views keep their old text and icons, so both branches below reset them.
        if (view == null) {
            view = View.inflate(this.mContext, R.layout.question_item, null);
        }
        view.setClickable(true);
        final Object object = getItem(position);
        if (object != null) {
            final QuestionInfo qInfo = (QuestionInfo) object;
            TextView tvQuestionItem = (TextView) view.findViewById(R.id.tv_question_item);
            tvQuestionItem.setLayoutParams(new LinearLayout.LayoutParams(mItemWidth, mItemWidth));
            // Only non-objective questions get an icon; objective ones keep a plain label.
            if (qInfo.isObjective()) {
                tvQuestionItem.setText(qInfo.getLabel());
                // Clearing the icons matters for a reused view that may still hold an icon from a
                // non-objective question.
                tvQuestionItem.setCompoundDrawables(null, null, null, null);
            } else {
                // The text is cleared so only the icon shows.
                tvQuestionItem.setText("");
                Drawable rightIcon = null;
                // If the result list is null, every non-objective cell gets the cross.
                if (mResultList != null && mResultList.contains(qInfo.getId())) {
                    rightIcon = mContext.getResources().getDrawable(R.mipmap.gou);
                } else {
                    rightIcon = mContext.getResources().getDrawable(R.mipmap.cha);
                }
                // The icon is 6 px smaller than the cell on each side, so itemWidth 60 gives
                // 54x54. setCompoundDrawables uses these bounds as given, so they must be set
                // first.
                rightIcon.setBounds(0, 0, mItemWidth - 6, mItemWidth - 6);
                tvQuestionItem.setCompoundDrawables(rightIcon, null, null, null);
            }
            // The listener is rebound on every call so a reused cell reports its current question.
            // The callback must be non-null.
            tvQuestionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onQuestionResultClick(qInfo);
                }
            });
        }
        return view;
    }

    public interface QuestionResultAdapterCallback {
        void onQuestionResultClick(QuestionInfo questionInfo);
    }
}
