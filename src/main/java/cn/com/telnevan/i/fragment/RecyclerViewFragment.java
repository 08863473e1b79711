/*
 * Hosts one vertical list whose adapter the caller passes to newInstance. The fragment only
 * attaches that adapter to the RecyclerView; filling it with data stays with the caller.
 */
package cn.com.telnevan.i.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseFragment;

/**
 * 只有一个列表的标签页（讲师、评价），列表的 adapter 由创建者给出并由它填数据
 */
public class RecyclerViewFragment extends BaseFragment {

    private RecyclerView.Adapter adapter;

    public static RecyclerViewFragment newInstance(RecyclerView.Adapter adapter) {
        RecyclerViewFragment fragment = new RecyclerViewFragment();
        // The adapter is kept only in this field, not in the arguments bundle.
        fragment.adapter = adapter;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list does not take part in nested scrolling with an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // The field is null when the instance did not come from newInstance, for example after the
        // system recreates it; the list then has no adapter and stays empty.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        return view;
    }
}
