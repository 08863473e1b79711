/*
 * Wraps one Q&A room section: a title showing the room name and a list of its questions, where
 * tapping a question shows its content in a snackbar. The constructor wires the list with a
 * vertical layout manager, a divider and an adapter, registers the block as the adapter's click
 * listener, and stores itself as the layout's tag. init binds a QAModule to those views.
 */
package cn.com.telnevan.i.view.my_study.qa;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.my_study.QuestionAnswerAdapter;
import cn.com.telnevan.i.bean.my_study.qa.QAModule;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.utils.SnackBarUtils;
import cn.com.telnevan.i.view.RecycleViewDivider;

/**
 * 答疑列表的模块块
 */

public class QuestionAnswerBlock implements OnItemClickListener{
    /**
     * Public so callers can reach the wrapped layout from the block.
     */
    public LinearLayout view;
    private TextView categoryName;
    private QuestionAnswerAdapter mAdapter;

    public QuestionAnswerBlock(LinearLayout view) {
        this.view = view;
        categoryName = (TextView) view.findViewById(R.id.text_view_category_name);
        mAdapter = new QuestionAnswerAdapter(view.getContext(), R.layout.fragment_question_answer_item);
        // Registering the block routes every row tap to onItemClick below.
        mAdapter.setOnItemClickListener(this);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_category);
        //创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        //设置为垂直布局，这也是默认的
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        //设置布局管理器
        mRecyclerView.setLayoutManager(layoutManager);
        //设置分隔线
        mRecyclerView.addItemDecoration(new RecycleViewDivider(view.getContext(), 0));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
        // Stored as the tag so code holding only the layout can recover this block.
        view.setTag(this);
    }

    public void init(QAModule block) {
        categoryName.setText(block.roomName);
        // The questions set here are the data that onItemClick later indexes by position.
        mAdapter.setDatas(block.questions);
    }

    @Override
    public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
        // The position indexes the adapter's current data, and the snackbar is anchored to the
        // tapped row's view.
        SnackBarUtils.showSnackBar(view,mAdapter.getItemData(position).questionContent);
    }
}
