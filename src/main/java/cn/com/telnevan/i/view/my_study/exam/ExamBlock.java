/*
 * Binds one exam category block. The constructor connects a title view and a vertical RecyclerView
 * to an ExamAdapter and stores the block as the view's tag for reuse. init writes the module's
 * TypeName and its paper list, and can rebind the same block to another ExamModule.
 */
package cn.com.telnevan.i.view.my_study.exam;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.my_study.ExamAdapter;
import cn.com.telnevan.i.bean.my_study.exam.ExamModule;
import cn.com.telnevan.i.view.RecycleViewDivider;

public class ExamBlock {
    private TextView categoryName;
    private LinearLayoutManager layoutManager;
    private ExamAdapter mAdapter;

    public ExamBlock(LinearLayout convertView) {
        categoryName = convertView.findViewById(R.id.text_view_category_name);

        mAdapter = new ExamAdapter(convertView.getContext());
        RecyclerView recyclerViewCategory = convertView.findViewById(R.id.recycler_view_category);
        // No cached or prefetched rows, so every row is bound from the current adapter data when
        // it scrolls in.
        recyclerViewCategory.setItemViewCacheSize(0);
        layoutManager = new LinearLayoutManager(convertView.getContext());
        layoutManager.setItemPrefetchEnabled(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewCategory.setLayoutManager(layoutManager);

        recyclerViewCategory.addItemDecoration(new RecycleViewDivider(convertView.getContext(), LinearLayoutManager.HORIZONTAL));

        recyclerViewCategory.setAdapter(mAdapter);
        recyclerViewCategory.setVisibility(View.VISIBLE);

        // Storing the block on the view lets the caller reuse it for a recycled view.
        convertView.setTag(this);
    }

    public void init(ExamModule examModule) {
        categoryName.setText(examModule.TypeName);
        // Existing child views are removed before rebinding, and a null lstCoursePaper clears the
        // adapter, so a reused block never shows the previous module's papers.
        layoutManager.removeAllViews();
        if (examModule.lstCoursePaper != null) {
            mAdapter.setData(examModule.lstCoursePaper);
        }else{
            mAdapter.clear();
        }

    }
}
