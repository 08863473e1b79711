/*
 * Fragment that shows a course's video catalogue as an expandable vertical list and plays preview
 * clips in a popup. productNew.type picks the data source. Types 1 and 3 load through getDKBData
 * and showAdapter, which merges duplicate courses first. Other types load through getZZYData once
 * a course and school id arrive from setCollegesBean or the switch popup. Both paths end in
 * conversionDataToAdapter, which builds the nested rows, fills the adapter, expands everything,
 * and then lets collapse keep only the first item-type-3 row open. productNew must be set before
 * onCreateView because initView and getData read its type at once.
 */
package cn.com.telnevan.i.fragment.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.new_course.VideoListAdapter;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.bean.new_course.NewClassBean;
import cn.com.telnevan.i.bean.new_course.NewClassBean_dkb;
import cn.com.telnevan.i.bean.new_course.NewClassBean_xmb;
import cn.com.telnevan.i.bean.new_course.VideoItem_1;
import cn.com.telnevan.i.bean.new_course.VideoItem_2;
import cn.com.telnevan.i.bean.new_course.VideoItem_3;
import cn.com.telnevan.i.bean.products.Colleges;
import cn.com.telnevan.i.bean.products.ProductNew;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.popup.PlayVideoPopupView;
import cn.com.telnevan.i.view.popup.VideoListPopupView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.util.XPopupUtils;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 视频列表 fragment
 */
public class VideoListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private VideoListAdapter videoListAdapter;
    private LinearLayout layout_no_data;
    /**
     * Decides the tab text, which endpoint getData and getSelectData call, and the type and
     * roomTypeId request parameters.
     */
    private ProductNew productNew;
    private VideoListPopupView videoListPopupView;
    /**
     * Last choice made in the switch popup, kept so the next popup opens with it already checked.
     */
    private ProductNew.ClassGradeItem selectClassGradeItem;

    /**
     * Used by collapse to tell whether a type-3 row has already been left expanded in the current
     * pass.
     */
    private boolean expandFirst = false;
    /**
     * Passed to the switch popup and replaced by setCollegesBean.
     */
    Colleges colleges;

    public static VideoListFragment newInstance(ProductNew productNew, Colleges colleges) {
        VideoListFragment fragment = new VideoListFragment();
        // The fields are set directly for immediate use and also stored in the arguments so
        // onCreate can restore them when the system recreates the fragment.
        fragment.productNew = productNew;
        fragment.colleges = colleges;
        Bundle args = new Bundle();
        args.putSerializable("productNew", productNew);
        args.putSerializable("colleges", colleges);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // After recreation the fields start out null, so this restore must run before
            // onCreateView reads productNew.type.
            productNew = (ProductNew) bundle.getSerializable("productNew");
            colleges = (Colleges) bundle.getSerializable("colleges");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        initView(view);
        return view;
    }

    public void setCollegesBean(Colleges collegesBean) {
        this.colleges = collegesBean;
        // The first course of the first course type is used, so courseType and that courseList
        // must both be non-empty. The request also sends productNew.classGradeId.
        getZZYData(collegesBean.courseType.get(0).courseList.get(0).courseId, collegesBean.schoolId);
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        layout_no_data = view.findViewById(R.id.layout_no_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Type 2 gets the switch-course label, type 1 gets no label, and every other type gets the
        // switch-class label, so type 3 shows the class label.
        String tabText = productNew.type == 2 ? "切换课程" : "切换班级";
        if (productNew.type == 1) {
            tabText = "";
        }
        videoListAdapter = new VideoListAdapter(null, tabText);
        recyclerView.setAdapter(videoListAdapter);

        // Runs after the adapter is attached, because the response callbacks write straight into
        // videoListAdapter.
        getData();

        videoListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_change) {
                    showPopup();
                } else if (view.getId() == R.id.iv_st) {
                    // Item types 3, 4 and 5 map to VideoItem_1, VideoItem_2 and VideoItem_3. For
                    // any other type the string stays empty and is still sent to getStData.
                    String catalogIds = "";
                    if (videoListAdapter.getItem(position).getItemType() == 3) {
                        catalogIds = ((VideoItem_1) videoListAdapter.getItem(position)).catalogIds;
                    } else if (videoListAdapter.getItem(position).getItemType() == 4) {
                        catalogIds = ((VideoItem_2) videoListAdapter.getItem(position)).catalogIds;
                    } else if (videoListAdapter.getItem(position).getItemType() == 5) {
                        catalogIds = ((VideoItem_3) videoListAdapter.getItem(position)).catalogIds;
                    }
                    getStData(catalogIds);
                }
            }
        });
    }

    /**
     * 显示弹窗
     */
    public void showPopup() {
        // A new popup is built on each tap. Its select listener both records the choice and
        // refetches the list.
        videoListPopupView = new VideoListPopupView(getContext(), productNew, colleges);
        videoListPopupView.setOnSelectListener(new VideoListPopupView.OnSelectListener() {
            @Override
            public void onSelect(ProductNew.ClassGradeItem classGradeItem) {
                selectClassGradeItem = classGradeItem;
                getSelectData(classGradeItem);
            }
        });
        if (selectClassGradeItem != null) {
            videoListPopupView.setCheckID(selectClassGradeItem.Id);
        }
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(false)
                .isViewMode(true)
                .autoOpenSoftInput(false)
                .asCustom(videoListPopupView)
                .show();
    }

    /**
     * 获取视频试听地址
     */
    public void getStData(String catalogIds) {
        // The bytes are Base64-encoded with DEFAULT flags, which add a trailing newline, and the
        // result is sent as the catalogId query parameter.
        String ids = Base64.encodeToString(catalogIds.getBytes(), Base64.DEFAULT);
        OkGo.<String>get("https://api.example/App/CourseDetail/GetPlayUrl")
                .params("catalogId", ids)
                .execute(new JsonCallback<String>() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String videoUrl = "";
                        JSONObject jsonObject = JSONObject.parseObject(s);
                        // When the response has no "Data" key, or Data is null or has no
                        // videoUrl, a toast is shown and the player popup is not opened.
                        if (jsonObject.containsKey("Data")) {
                            // Data is read back as a string and parsed again into its own object,
                            // so it can be checked for the videoUrl key.
                            JSONObject data = JSONObject.parseObject(jsonObject.getString("Data"));
                            if (data != null) {
                                if (data.containsKey("videoUrl")) {
                                    videoUrl = data.getString("videoUrl");
                                } else {
                                    ToastUtils.showToast("试听地址返回错误，请联系客服");
                                    return;
                                }
                            } else {
                                ToastUtils.showToast("试听地址返回错误，请联系客服");
                                return;
                            }
                        } else {
                            ToastUtils.showToast("试听地址返回错误，请联系客服");
                            return;
                        }
                        // Reached only when Data holds a videoUrl key. Each missing level returns
                        // early after the toast.
                        showVideoPopup(videoUrl);
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * 弹窗播放试听视频
     */
    public void showVideoPopup(String url) {
        PlayVideoPopupView playVideoPopupView = new PlayVideoPopupView(getContext(), url);
        // The popup fills the app width and ignores outside touches, so only the popup view itself
        // can close it.
        new XPopup.Builder(getContext()).isDestroyOnDismiss(false)
                .isViewMode(true)
                .dismissOnTouchOutside(false)
                .maxWidth((int) (XPopupUtils.getAppWidth(getContext()) * 1f))
                .autoOpenSoftInput(false)
                .asCustom(playVideoPopupView)
                .show();
    }

    public void getData() {
        // Type 1 sends productNew.classGradeId, while type 3 sends the Id of the first classGrade,
        // so that list must be non-empty.
        if (productNew.type == 1 || productNew.type == 3) {
            //类型3取第一个班级的Id
            String classGradeId = productNew.classGradeId;
            if (productNew.type == 3) {
                classGradeId = productNew.classGrade.get(0).Id;
            }
            getDKBData(classGradeId);
        } else {
            //其他类型获取课程
            getZZYData("", "");
        }
    }

    /**
     * 切换班级或者课程获取数据
     */
    public void getSelectData(ProductNew.ClassGradeItem classGradeItem) {
        // Only type 3 reloads through the DKB endpoint. Every other type, type 1 included, reloads
        // through getZZYData, using the item's Id as the course id together with its SchoolId.
        if (productNew.type == 3) {
            getDKBData(classGradeItem.Id);
        } else {
            getZZYData(classGradeItem.Id, classGradeItem.SchoolId);
        }
    }

    /**
     * 获取多课宝的数据
     */
    public void getDKBData(String classGradeId) {
        // Has no onError override, so failures get JsonCallback's own handling and the list keeps
        // its previous contents.
        OkGo.<NewClassBean_dkb>get("https://api.example/APP/CourseDetail/GetCosPeriodInfo")
                .params("classGradeIds", classGradeId)
                .params("type", productNew.type)
                .params("roomTypeId", productNew.roomTypeId)
                .execute(new JsonCallback<NewClassBean_dkb>() {
                    @Override
                    public void onSuccess(NewClassBean_dkb newClassBean_dkb, Call call, Response response) {
                        showAdapter(newClassBean_dkb);
                    }
                });

    }


    /**
     * 分类解析多课宝数据
     */
    private void showAdapter(NewClassBean_dkb newClassBean_dkb) {
        //该集合是总目录
        List<NewClassBean.ClassItem> classItemList = new ArrayList<>();
        // newClassBean_dkb.Data must be non-null for this loop. Null beans and beans without
        // cosPeriod are skipped.
        for (NewClassBean newClassBean : newClassBean_dkb.Data) {
            if (newClassBean != null && newClassBean.cosPeriod != null) {
                // Merges duplicates inside each cosPeriod list. For example, [A(m1), B, A(m2)]
                // becomes [A(m1+m2), B]: at i=0, j=2 matches, m2 is appended and index 2 is
                // removed. Items in different beans are never compared with each other.
                for (int i = 0; i < newClassBean.cosPeriod.size(); i++) {
                    NewClassBean.ClassItem classItem = newClassBean.cosPeriod.get(i);
                    for (int j = i + 1; j < newClassBean.cosPeriod.size(); j++) {
                        //j = i +1开始循环，查看是否有id重复的，有则将该项合并并删除
                        NewClassBean.ClassItem classItem1 = newClassBean.cosPeriod.get(j);
                        // equals is called on the later item's c_courseId and courseName, so those
                        // must be non-null. Both fields must match for a merge.
                        if (classItem1.c_courseId.equals(classItem.c_courseId) && classItem1.courseName.equals(classItem.courseName)) {
                            //id相等，则将classItem1.modulesInfo集合放到classItem.modulesInfo的集合中，并删除classItem1
                            if (classItem1.modulesInfo != null) {
                                if (classItem.modulesInfo == null) {
                                    // When the first item has no modules, it takes the duplicate's
                                    // list object itself rather than a new list.
                                    classItem.modulesInfo = classItem1.modulesInfo;
                                } else {
                                    classItem.modulesInfo.addAll(classItem1.modulesInfo);
                                }
                            }
                            newClassBean.cosPeriod.remove(j);
                            // Steps back after a removal so the element that shifted into index j
                            // is not skipped.
                            j--;
                        }
                    }
                    // Added after the inner scan, so the item already carries the merged modules.
                    // Removed duplicates never reach this line.
                    classItemList.add(classItem);
                }
            }
        }
        conversionDataToAdapter(classItemList);
    }

    /**
     * 按课程和学校获取课程数据
     */
    public void getZZYData(String courseId, String schoolId) {

        // Both ids are required. A null or empty id returns without a request and leaves the
        // current list as it is.
        if (TextUtils.isEmpty(courseId) || TextUtils.isEmpty(schoolId)) {
            return;
        }
        OkGo.<NewClassBean_xmb>get("https://api.example/APP/CourseDetail/GetCosPeriodInfoByWhere")
                .params("courseId", courseId)
                .params("schoolId", schoolId)
                .params("classGradeId", productNew.classGradeId)
                .execute(new JsonCallback<NewClassBean_xmb>() {
                    @Override
                    public void onSuccess(NewClassBean_xmb newClassBean_xmb, Call call, Response response) {
                        showZZY(newClassBean_xmb);
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void showZZY(NewClassBean_xmb newClassBean_xmb) {
        List<NewClassBean.ClassItem> classItemList = new ArrayList<>();
        layout_no_data.setVisibility(View.GONE);
        conversionDataToAdapter(newClassBean_xmb.Data);
    }


    /**
     * 数据转换为Adapter使用的数据
     */
    private void conversionDataToAdapter(List<NewClassBean.ClassItem> classItemList) {
        // Builds the tree from the bottom up. VideoItem_3 rows go into their VideoItem_2, each
        // VideoItem_2 into its VideoItem_1, those into VideoData, and VideoData into ClassItem.
        // Only ClassItems go into newList, and deeper rows appear when they are expanded. Null
        // children and null child lists are skipped.
        List<MultiItemEntity> newList = new ArrayList<>();
        layout_no_data.setVisibility(View.GONE);
        for (NewClassBean.ClassItem classItem : classItemList) {
            if (classItem != null && classItem.modulesInfo != null) {
                for (NewClassBean.ClassItem.VideoData videoData : classItem.modulesInfo) {
                    if (videoData != null && videoData.cosPeriodList != null) {
                        for (VideoItem_1 videoItem_1 : videoData.cosPeriodList) {
                            if (videoItem_1 != null) {
                                if (videoItem_1.childPeriod != null) {
                                    for (VideoItem_2 videoItem_2 : videoItem_1.childPeriod) {
                                        if (videoItem_2 != null) {
                                            if (videoItem_2.childPeriod != null) {
                                                for (VideoItem_3 videoItem_3 : videoItem_2.childPeriod) {
                                                    if (videoItem_3 != null) {
                                                        videoItem_2.addSubItem(videoItem_3);
                                                        // Marked collapsed while being built. The expandAll
                                                        // call after setNewData opens every level
                                                        // afterwards.
                                                        videoItem_2.setExpanded(false);

                                                    }
                                                }
                                            }
                                            videoItem_1.addSubItem(videoItem_2);
                                            videoItem_1.setExpanded(false);
                                        }
                                    }
                                }
                                videoData.addSubItem(videoItem_1);
                            }
                        }
                        classItem.addSubItem(videoData);
                    }
                }
                newList.add(classItem);
            } else {
                // An item that is null or has no modulesInfo is still added, without children, and
                // the empty-data layout is made visible. Nothing later in this pass hides it
                // again.
                newList.add(classItem);
                layout_no_data.setVisibility(View.VISIBLE);
            }
        }
        videoListAdapter.setNewData(newList);
        videoListAdapter.expandAll();
        // Reset so that the first type-3 row of the new data is the one left open.
        expandFirst = false;
        collapse(0);
    }

    /**
     * 类型为3的项只保留第一个展开，其余都折叠
     */
    private void collapse(int pos) {
        // Walks the flattened rows recursively, one call per row. The size is re-read on every
        // call because collapsing a row changes the adapter's data. For rows [class, module, V1a,
        // …, V1b, …], V1a stays open, expandFirst becomes true, and V1b and every later type-3 row
        // are collapsed.
        int count = pos;
        if (count < videoListAdapter.getData().size()) {
            if (videoListAdapter.getItem(count).getItemType() == 3) {
                if (expandFirst) {
                    videoListAdapter.collapse(count);
                }
                expandFirst = true;
            }
            count++;
            collapse(count);
        }
    }
}
