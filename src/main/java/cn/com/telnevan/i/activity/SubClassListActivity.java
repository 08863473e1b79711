/*
 * Lists the courses of one class grade: the class grade id, class name and student id are read
 * from the intent extras, and a single GET request fetches the course list. Cached and network
 * results both go through onLoadData, so a cached list can be shown first and then replaced by the
 * fresh one. Tapping a row either shows the course's status message or opens MyClassActivity with
 * that course's details.
 */
package cn.com.telnevan.i.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.my_study.SubClassAdapter;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.my_study.ClassData;
import cn.com.telnevan.i.bean.my_study.SubClassList;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 根据班级ID，加载所有的子课程列表
 */

public class SubClassListActivity extends BaseActivity {


    LoadMoreRecyclerView recyclerView;
    TextView textView;
    private String classGradeId;
    private String studentId;
    private SubClassAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subclass_list);
        // getExtras() is dereferenced directly, so this activity must be started with extras that
        // include class_name and classGradeId.
        setTitleAndBackspace(getIntent().getExtras().getString("class_name"));

        textView = (TextView) findViewById(R.id.textview);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerview);

        classGradeId = getIntent().getExtras().getString("classGradeId");
        studentId = getIntent().getExtras().getString("studentId");


        initRecyclerView();
        loadData(classGradeId);
    }

    private void initRecyclerView() {
        adapter = new SubClassAdapter(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView, RecyclerView.ViewHolder holder) {
                ClassData item = (ClassData) adapter.getItemData(position);

                //状态不为1时提示原因，否则进入班级页面
                if (item.status != 1) {
                    ToastUtils.showToast(item.statusMsg);
                } else {
                    Intent intent = new Intent(itemView.getContext(), MyClassActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("class_id", item.clazzId);
                    bundle.putString("classGradeId", item.classGradeId);
                    bundle.putString("CourseID", item.CourseID);
                    bundle.putString("class_name", item.clazzName);
                    bundle.putString("studentId", item.studentId);
                    // The value is forwarded from this activity's own intent; getInt yields 0 when
                    // the key is absent.
                    bundle.putInt("class_authsourcetype", getIntent().getExtras().getInt("class_authsourcetype"));
                    // The plugin list is serialized to a JSON string so that it fits into the
                    // bundle; the receiver has to parse it back.
                    bundle.putString("class_plugins", JSON.toJSONString(item.plugins));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });


        recyclerView.setLinearLayoutManager(true);
        recyclerView.setAdapter(adapter);
    }


    private void loadData(String classGradeId) {

        OkGo.get("https://api.example/App_Study/App_Study/GetCourseList")
                .params("classGradeId", classGradeId
                )
                .execute(new JsonCallback<SubClassList>() {
                    @Override
                    public void onSuccess(SubClassList data, Call call, Response response) {
                        onLoadData(data, false);
                    }

                    @Override
                    public void onCacheSuccess(SubClassList data, Call call) {
                        super.onCacheSuccess(data, call);
                        onLoadData(data, true);
                    }


                });


    }

    /**
     * Both callbacks share this method, and isCache does not change its behaviour. When Success is
     * false the previous list and text stay as they were. For example, 3 courses set the header to
     * "共有 3 门课".
     */
    private void onLoadData(SubClassList data, boolean isCache) {
        if (data.Success) {
            textView.setText("共有 " + data.Data.size() + " 门课");
            adapter.setData(data.Data);
        }

    }
}
