/*
 * Binds one courseware category block. The constructor wires a title view and a vertical
 * RecyclerView to a CoursewarePlayAdapter built from the course, area, node and ucode arguments.
 * It also stores the block as the view's tag so a list can fetch and reuse it. init then fills the
 * title and the list from one CoursewareModule, and may be called again with another module.
 */
package cn.com.telnevan.i.view.my_study.cws;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.my_study.CoursewarePlayAdapter;
import cn.com.telnevan.i.bean.my_study.cws.CoursewareModule;
import cn.com.telnevan.i.view.RecycleViewDivider;

public class CoursewarePlayBlock {
    private TextView txtCategoryName;
    private LinearLayoutManager layoutManager;
    private CoursewarePlayAdapter mAdapter;

    public CoursewarePlayBlock(LinearLayout convertView, final String course_id, int area, long node_id, final String ucode) {
        txtCategoryName = convertView.findViewById(R.id.text_view_category_name);

        mAdapter = new CoursewarePlayAdapter(convertView.getContext(), course_id, area, node_id, ucode);
        RecyclerView recyclerViewCategory = convertView.findViewById(R.id.recycler_view_category);
        // A zero item cache and no prefetch mean rows are neither kept off-screen nor built ahead
        // of scrolling.
        recyclerViewCategory.setItemViewCacheSize(0);
        layoutManager = new LinearLayoutManager(convertView.getContext());
        layoutManager.setItemPrefetchEnabled(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewCategory.setLayoutManager(layoutManager);
        recyclerViewCategory.addItemDecoration(new RecycleViewDivider(convertView.getContext(), LinearLayoutManager.HORIZONTAL));

        recyclerViewCategory.setAdapter(mAdapter);
        recyclerViewCategory.setVisibility(View.VISIBLE);

        // The tag lets a recycled convertView give back this same block instead of looking its
        // views up again.
        convertView.setTag(this);
    }

    public void init(CoursewareModule coursewareModule) {
        this.txtCategoryName.setText(coursewareModule.typeName);
        // Old child views are dropped before new data arrives, so rows from a previously bound
        // module don't linger. A null learnInfo clears the adapter instead of leaving the last
        // module's items.
        layoutManager.removeAllViews();
        if (coursewareModule.learnInfo != null) {
            mAdapter.setData(coursewareModule.learnInfo);
        }else{
            mAdapter.clear();
        }
    }
}
