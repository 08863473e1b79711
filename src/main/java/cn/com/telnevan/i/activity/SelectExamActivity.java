/*
 * Fetches the project list with OkGo, tags the request with this activity so onDestroy can cancel
 * it, and lists each project's Name. A reply with Success true replaces the list. A reply without
 * it, or a network error, only shows a toast. Tapping a row saves its Name and Id and closes the
 * page.
 */
package cn.com.telnevan.i.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.utils.Urls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择考试项目。列表来自 URL_GET_PROJECT_LIST，回复 {Success, Data:[{Id, Name}]}；
 * 选中后保存项目名和 id（首页、选课据此加载），关闭页面
 */
public class SelectExamActivity extends BaseActivity {

    /**
     * The saved name is also compared against EduSharedPreferences.getSelectExamName when rows are
     * highlighted.
     */
    public static final String KEY_EXAM_NAME = "select_exam_name";
    /**
     * This is the same "select_exam_id" key that NewInformationListActivity reads to load news.
     */
    public static final String KEY_EXAM_ID = "select_exam_id";

    private RecyclerView recyclerView;
    /**
     * Holds the raw JSON objects; fields are read by name when rows are bound and when a project
     * is selected.
     */
    private List<JSONObject> projects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_exam);
        setTitleAndBackspace(getString(R.string.select_exam_title));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ProjectAdapter());
        loadProjects();
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag drops a pending request so its callback does not update this activity
        // after it is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private void loadProjects() {
        OkGo.get(Urls.URL_GET_PROJECT_LIST).tag(this).execute(new JsonCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                JSONObject json = JSON.parseObject(s);
                // A reply that does not parse to an object, or whose Success is false or missing,
                // counts as a failure and leaves the current rows in place.
                if (json == null || !json.getBooleanValue("Success")) {
                    showToast(R.string.load_error_msg);
                    return;
                }
                // The list is cleared only after a valid reply, so a failed reload keeps the old
                // rows.
                projects.clear();
                JSONArray data = json.getJSONArray("Data");
                // A missing Data array leaves an empty list rather than causing an error.
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        projects.add(data.getJSONObject(i));
                    }
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // The parent's error handling runs first, then the toast.
                super.onError(call, response, e);
                showToast(R.string.load_error_msg);
            }
        });
    }

    private void selectProject(JSONObject project) {
        EduSharedPreferences.saveValue(KEY_EXAM_NAME, project.getString("Name"));
        EduSharedPreferences.saveValue(KEY_EXAM_ID, project.getString("Id"));
        // No activity result is set; the choice is passed on only through the saved preferences.
        finish();
    }

    private class ProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_exam, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final JSONObject project = projects.get(position);
            TextView name = holder.itemView.findViewById(R.id.tv_name);
            name.setText(project.getString("Name"));
            // 当前选中的考试高亮
            boolean selected = project.getString("Name") != null
                    && project.getString("Name").equals(EduSharedPreferences.getSelectExamName());
            // Rows are matched by Name, not Id, so every project with the saved name is shown in
            // the primary color.
            name.setTextColor(getResources().getColor(selected ? R.color.primary : R.color.primary_text));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's own JSON object is captured, so the Name and Id saved are those of
                    // the project shown in that row.
                    selectProject(project);
                }
            });
        }

        @Override
        public int getItemCount() {
            return projects.size();
        }
    }
}
