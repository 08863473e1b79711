/*
 * Wraps one module section of the courseware play list. The constructor finds the title TextView
 * and the RecyclerView inside the given layout, gives the list a vertical layout manager, a
 * divider and an adapter, and stores itself as the layout's tag. init then fills the title with
 * the module name and gives the coursewares to the adapter; calling it again with another module
 * rebinds the same views.
 */
package cn.com.telnevan.i.view.my_study;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.my_study.CoursewarePlayAdapter;
import cn.com.telnevan.i.bean.my_study.cws.CoursewareModule;
import cn.com.telnevan.i.view.RecycleViewDivider;

/**
 * 课件播放列表的模块块
 */

public class CoursewarePlayBlock {
    public static final String TAG = "CoursewarePlayBlock";
    private TextView categoryName;
    private CoursewarePlayAdapter mAdapter;

    public CoursewarePlayBlock(LinearLayout view) {
        categoryName = (TextView) view.findViewById(R.id.text_view_category_name);
        // Logs the lookup result; null means the layout lacks this id, and init would then fail on
        // setText.
        Log.i(TAG,"===="+categoryName);
        mAdapter = new CoursewarePlayAdapter(view.getContext(), R.layout.fragment_courseware_play_item);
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
        // The tag lets code holding only the layout get this block back through getTag instead of
        // building a new one.
        view.setTag(this);
    }

    public void init(CoursewareModule cm) {
        categoryName.setText(cm.moduleName);
        // The module's courseware list goes straight to the adapter, which supplies the rows.
        mAdapter.setDatas(cm.coursewares);
    }
}
