/*
 * Builds a course list for the selected exam, narrowed by a two-level filter. Loading is a chain:
 * loadParams fills the tab bar; selecting a tab sets selectType, clears selectChild, and calls
 * loadChildParams and loadCourseList; tapping a tag sets selectChild and reloads the list. Every
 * request is tagged with this fragment so onDestroyView can cancel it, and callbacks check isAdded
 * before touching views. Stale replies are dropped: child filters by comparing the type captured
 * at request time, the list by a sequence number. onResume reruns the chain when the stored exam
 * name has changed.
 */
package cn.com.telnevan.i.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.CoursePresentationActivity;
import cn.com.telnevan.i.activity.CourseSearchActivity;
import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.SelectExamActivity;
import cn.com.telnevan.i.adapter.new_course.NewCourseListAdapter;
import cn.com.telnevan.i.base.BaseLazyMainFragment;
import cn.com.telnevan.i.bean.new_course.CourseParamItemBean;
import cn.com.telnevan.i.bean.new_course.NewCourseBean;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.utils.FlavorUtils;
import cn.com.telnevan.i.utils.Urls;
import cn.com.telnevan.i.view.VerticalSwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.yc.expandlib.ExpandLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选课（课程中心）标签页。顶部是所选考试、登录入口和搜索；标签栏是一级筛选，
 * 下拉的标签流是所选一级筛选下的二级筛选；下面是课程列表，下拉刷新。
 */
public class CourseSelectionFragment extends BaseLazyMainFragment {

    /**
     * These views are bound in initView and stay null until onCreateView runs; onResume checks
     * tv_select for this.
     */
    public RecyclerView recyclerView;
    public TabLayout tabs;
    public TagFlowLayout flowLayout;
    public TextView tv_select;
    public TextView tv_new;
    public ImageView iv_search;
    public ExpandLayout expandLayout;
    public ImageView iv_down;
    public View view_title;
    public VerticalSwipeRefreshLayout refresh_layout;

    /**
     * Created once per view in initView with an empty list; loadCourseList replaces its data.
     */
    private NewCourseListAdapter adapter;

    /** 一级筛选（标签栏） */
    private List<CourseParamItemBean> typeParams = new ArrayList<>();
    /** 所选一级筛选下的二级筛选（标签流），第一项为“全部” */
    private List<CourseParamItemBean> childParams = new ArrayList<>();
    /**
     * The first-level filter of the selected tab, or null when the exam has no first-level
     * filters.
     */
    private CourseParamItemBean selectType;
    /**
     * The chosen second-level tag; null means the "All" tag, so no paramId is sent.
     */
    private CourseParamItemBean selectChild;

    /** 上次加载时的考试，onResume 里比较，变了就重新加载 */
    private String oldExam;

    /** 课程列表请求序号，只采用最近一次请求的回复 */
    private int courseListSeq;

    public static CourseSelectionFragment newInstance() {
        CourseSelectionFragment fragment = new CourseSelectionFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_selection, container, false);
        initView(view);
        return view;
    }

    private void initView(View root) {
        recyclerView = root.findViewById(R.id.recyclerView);
        tabs = root.findViewById(R.id.tabs);
        flowLayout = root.findViewById(R.id.flowLayout);
        tv_select = root.findViewById(R.id.tv_select);
        tv_new = root.findViewById(R.id.tv_new);
        iv_search = root.findViewById(R.id.iv_search);
        expandLayout = root.findViewById(R.id.expandLayout);
        iv_down = root.findViewById(R.id.iv_down);
        view_title = root.findViewById(R.id.view_title);
        refresh_layout = root.findViewById(R.id.refresh_layout);

        tv_select.setOnClickListener(this::toSelectExam);
        iv_search.setOnClickListener(this::toSearchView);
        tv_new.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), LoginOrRegisterActivity.class);
            intent.putExtra("data", true);
            startActivity(intent);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NewCourseListAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Opens the course page with the item's class grade, room type and type. Type is turned
        // into a string by concatenation. A null item is ignored.
        adapter.setOnItemClickListener((a, v, position) -> {
            NewCourseBean bean = adapter.getItem(position);
            if (bean == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), CoursePresentationActivity.class);
            intent.putExtra(CoursePresentationActivity.EXTRA_CLASS_GRADE_ID, bean.ClassGradeId);
            intent.putExtra(CoursePresentationActivity.EXTRA_ROOM_TYPE_ID, bean.RoomTypeId);
            intent.putExtra(CoursePresentationActivity.EXTRA_TYPE, bean.Type + "");
            startActivity(intent);
        });

        // 二级筛选默认收起，点箭头展开/收起
        expandLayout.setVisibility(View.GONE);
        iv_down.setOnClickListener(v -> {
            // The toggle is based on the current visibility. The arrow turns 180 while the panel
            // is open and back to 0 when it closes.
            boolean show = expandLayout.getVisibility() != View.VISIBLE;
            expandLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            iv_down.setRotation(show ? 180 : 0);
        });

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position indexes typeParams directly, because loadParams adds one tab
                // per item in the same order.
                selectType = typeParams.get(tab.getPosition());
                // A new type starts at "All". loadChildParams clears the previous type's tags
                // before its request, so they never appear under the new tab.
                selectChild = null;
                loadChildParams();
                loadCourseList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Pull-to-refresh reloads only the list with the current filters, not the filters
        // themselves.
        refresh_layout.setOnRefreshListener(() -> loadCourseList());
        // Recorded before the first load. Until this runs oldExam is null, and onResume never
        // triggers a reload.
        oldExam = EduSharedPreferences.getSelectExamName();
        loadParams();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No views are bound yet, so there is nothing to update.
        if (tv_select == null) {
            return;
        }
        tv_select.setText(EduSharedPreferences.getSelectExamName());
        // Logged-in users see search in this place; others see the login/register entry instead.
        if (LoginUtil.isLogin()) {
            tv_new.setVisibility(View.GONE);
            iv_search.setVisibility(View.VISIBLE);
        } else {
            tv_new.setVisibility(View.VISIBLE);
            iv_search.setVisibility(View.GONE);
        }
        // 考试换了：筛选和列表都要重新加载
        if (oldExam != null && !oldExam.equals(EduSharedPreferences.getSelectExamName())) {
            // Example: oldExam is "A" and the user picks "B" in SelectExamActivity. On return the
            // names differ, oldExam becomes "B", and loadParams rebuilds the tabs, tags and list.
            oldExam = EduSharedPreferences.getSelectExamName();
            loadParams();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling by tag stops every pending request of this fragment, so no callback runs
        // against a destroyed view. The adapter's countdown is stopped as well.
        OkGo.getInstance().cancelTag(this);
        if (adapter != null) {
            adapter.cancelCountdown();
        }
        super.onDestroyView();
    }

    public void toSelectExam(View view) {
        startActivity(new Intent(getActivity(), SelectExamActivity.class));
    }

    public void toSearchView(View view) {
        startActivity(new Intent(getActivity(), CourseSearchActivity.class));
    }

    /**
     * 课程中心一级筛选，回复 {Success, Data:[CourseParamItemBean]}
     */
    private void loadParams() {
        GetRequest request = OkGo.get(Urls.URL_GET_CLASS_PARAM);
        request.tag(this);
        // The filters depend on the exam, whose ID is read from shared preferences under
        // select_exam_id.
        request.params("projectId", EduSharedPreferences.getValue("select_exam_id"), new boolean[0]);
        request.execute(new JsonCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!isAdded()) return;
                List<CourseParamItemBean> list = parseData(s, CourseParamItemBean.class);
                typeParams.clear();
                // A failed or empty reply leaves typeParams empty, which takes the no-filter
                // branch below.
                if (list != null) {
                    typeParams.addAll(list);
                }
                // The old selection is reset before the tabs are removed, so it cannot leak into
                // the new filter set.
                selectType = null;
                selectChild = null;
                tabs.removeAllTabs();
                if (typeParams.size() == 0) {
                    // 没有筛选项时直接按考试加载全部课程
                    view_title.setVisibility(View.GONE);
                    // With selectType null, loadChildParams only clears and hides the tags, and
                    // loadCourseList sends projectId alone.
                    loadChildParams();
                    loadCourseList();
                    return;
                }
                view_title.setVisibility(View.VISIBLE);
                // 添加第一个标签时 TabLayout 会选中它，由 onTabSelected 加载二级筛选和列表
                for (CourseParamItemBean param : typeParams) {
                    tabs.addTab(tabs.newTab().setText(param.Title));
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                if (!isAdded()) return;
                // Turns off any spinner that is still showing. On failure the old tabs and list
                // stay as they were, because clearing only happens on success.
                refresh_layout.setRefreshing(false);
                showToast(R.string.load_error_msg);
            }
        });
    }

    /**
     * 按所选一级筛选获取二级筛选，回复 {Success, Data:[CourseParamItemBean]}
     */
    private void loadChildParams() {
        // Old tags and the arrow vanish at once while the new request runs. With no selectType
        // nothing more is requested.
        childParams.clear();
        showChildParams();
        if (selectType == null) {
            return;
        }
        GetRequest request = OkGo.get(Urls.URL_GET_PARAM_BY_AREA);
        request.tag(this);
        request.params("id", selectType.Id, new boolean[0]);
        request.params("levelId", selectType.LevelId, new boolean[0]);
        // Captured so the reply can be checked by reference. Example: the user taps tab A, then
        // tab B before A's reply arrives; A's reply sees A != B and is dropped.
        final CourseParamItemBean type = selectType;
        request.execute(new JsonCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // 回复到达前又换了一级筛选：丢弃
                if (!isAdded() || type != selectType) {
                    return;
                }
                List<CourseParamItemBean> list = parseData(s, CourseParamItemBean.class);
                childParams.clear();
                // The "All" entry, whose Id is left null, is added only when there is at least one
                // real tag. An empty or failed reply leaves the list empty, which hides the arrow.
                if (list != null && list.size() > 0) {
                    CourseParamItemBean all = new CourseParamItemBean();
                    all.Title = getString(R.string.course_param_all);
                    childParams.add(all);
                    childParams.addAll(list);
                }
                showChildParams();
            }
        });
    }

    private void showChildParams() {
        // The arrow shows only when tags exist. An empty list also closes the panel, so it cannot
        // stay open with nothing in it.
        iv_down.setVisibility(childParams.size() > 0 ? View.VISIBLE : View.GONE);
        if (childParams.size() == 0) {
            expandLayout.setVisibility(View.GONE);
        }
        // A new TagAdapter is set on every call, which redraws all tags with the current
        // selection. It must be called after any change to childParams or selectChild.
        flowLayout.setAdapter(new TagAdapter<CourseParamItemBean>(childParams) {
            @Override
            public View getView(FlowLayout parent, int position, CourseParamItemBean o) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_course_param_tag, flowLayout, false);
                tv.setText(o.Title);
                // Example: the tags are [All, A, B] and selectChild is null, so "All" (Id null) is
                // highlighted. After tapping B, only B matches by reference.
                boolean selected = (selectChild == null && o.Id == null) || o == selectChild;
                tv.setSelected(selected);
                tv.setTextColor(getResources().getColor(selected ? R.color.primary : R.color.primary_text));
                tv.setOnClickListener(v -> {
                    // “全部”的 Id 为空，等于不按二级筛选
                    selectChild = o.Id == null ? null : o;
                    // After a choice the tags are redrawn, the panel closes, the arrow resets and
                    // the list reloads.
                    showChildParams();
                    expandLayout.setVisibility(View.GONE);
                    iv_down.setRotation(0);
                    loadCourseList();
                });
                return tv;
            }
        });
    }

    /**
     * 课程列表，回复 {Success, Data:[NewCourseBean]}
     */
    private void loadCourseList() {
        // The build flavor decides which list endpoint is used.
        String url = FlavorUtils.isZK() ? Urls.URL_GET_CLASS_LIST_ZK : Urls.URL_GET_CLASS_LIST_XMB;
        GetRequest request = OkGo.get(url);
        request.tag(this);
        request.params("projectId", EduSharedPreferences.getValue("select_exam_id"), new boolean[0]);
        // Filters are added only when chosen. With no type only projectId is sent; with "All"
        // typeId is sent without paramId.
        if (selectType != null) {
            request.params("typeId", selectType.Id, new boolean[0]);
        }
        if (selectChild != null) {
            request.params("paramId", selectChild.Id, new boolean[0]);
        }
        // The spinner is turned off only by the callback of the latest request.
        refresh_layout.setRefreshing(true);
        // Example: a refresh starts request 1, then a tag tap starts request 2. Reply 1 carries
        // seq 1, which is not 2, so it is ignored and the spinner stays on until reply 2.
        final int seq = ++courseListSeq;
        request.execute(new JsonCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!isAdded() || seq != courseListSeq) return;
                refresh_layout.setRefreshing(false);
                List<NewCourseBean> list = parseData(s, NewCourseBean.class);
                // A null result becomes an empty list, so the adapter always gets a list. An empty
                // result clears the old courses and shows a toast.
                adapter.setNewData(list == null ? new ArrayList<>() : list);
                if (list == null || list.size() == 0) {
                    showToast(R.string.course_list_empty);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                if (!isAdded() || seq != courseListSeq) return;
                refresh_layout.setRefreshing(false);
                showToast(R.string.load_error_msg);
            }
        });
    }

    /**
     * 解析 {Success, Data:[...]}，失败返回 null
     */
    private static <T> List<T> parseData(String s, Class<T> clazz) {
        // Returns null for empty text, for a reply whose Success is false or missing, and for any
        // parse exception. Callers treat null as no data.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            JSONObject json = JSON.parseObject(s);
            if (json == null || !json.getBooleanValue("Success")) {
                return null;
            }
            // Data is taken as raw JSON text and parsed into a list of clazz.
            return JSON.parseArray(json.getString("Data"), clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
