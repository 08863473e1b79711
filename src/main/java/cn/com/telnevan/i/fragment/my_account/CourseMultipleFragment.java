/*
 * Shows one check box per class of a course card passed in through the fragment arguments, and
 * submits the chosen class ids to open them on that card. newInstance stores the card in the
 * bundle, and onCreateView reads it back, builds the boxes into course_multiple_layout and keeps
 * them in list. The submit button's handler walks that list and joins the tags of the counted
 * boxes. When requiredOptionCount is 0 every box is pre-checked, disabled and sent; otherwise at
 * most requiredOptionCount classes may be chosen. A successful response finishes the host
 * activity.
 */
package cn.com.telnevan.i.fragment.my_account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_account.CourseCardInfo;
import cn.com.telnevan.i.okhttp.JsonCallback;

import com.lzy.okgo.OkGo;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 开卡多选
 */

public class CourseMultipleFragment extends BaseBackFragment {
    public Toolbar toolbar;
    public LinearLayout course_multiple_layout;
    private String TOOLBAR_TITLE = "开课";
    /**
     * Bundle key under which newInstance stores the card and onCreateView reads it back.
     */
    private static String COURSE_CARD_INFO = "COURSE_CARD_INFO";
    private CourseCardInfo mCourseCardInfo;

    /**
     * Check boxes in the same order as mCourseCardInfo.clazzes; each carries its class id as its
     * tag, which is what gets submitted.
     */
    private List<CheckBox> list;

    public static CourseMultipleFragment newInstance(CourseCardInfo mCourseCardInfo) {
        Bundle bundle = new Bundle();
        // The card goes into the bundle as a Serializable and is cast back to CourseCardInfo in
        // onCreateView.
        bundle.putSerializable(COURSE_CARD_INFO, mCourseCardInfo);
        CourseMultipleFragment fragment = new CourseMultipleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_multiple, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        course_multiple_layout = (LinearLayout) view.findViewById(R.id.course_multiple_layout);
        view.findViewById(R.id.btn_course_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseMultipleSubmit();
            }
        });

        initToolbarNav(toolbar, TOOLBAR_TITLE);

        // Must be read before builderMultiSelect, which returns early and leaves the layout empty
        // if the card or its class list is null.
        mCourseCardInfo = (CourseCardInfo) getArguments().get(COURSE_CARD_INFO);

        // Created before builderMultiSelect fills it; CourseMultipleSubmit reads it later.
        list = new ArrayList<>();
        builderMultiSelect();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to check boxes of the destroyed view; the next onCreateView makes a
        // new list.
        if (list != null) {
            list.clear();
        }
    }

    public void CourseMultipleSubmit() {
        // Same guard as builderMultiSelect, so a missing card or class list sends no request.
        if (mCourseCardInfo == null || mCourseCardInfo.clazzes == null) return;
        StringBuilder stringBuilder = new StringBuilder();
        for (CheckBox checkBox : list) {
            // With requiredOptionCount 0 every box counts, checked or not. Each tag is followed by
            // an underscore, so ids 3 and 7 give "3_7_".
            if (checkBox.isChecked() || mCourseCardInfo.requiredOptionCount == 0) {
                stringBuilder.append(checkBox.getTag()).append("_");
            }
        }

        // Empty when nothing is checked under a limit, or when the class list is empty.
        if (stringBuilder.length() == 0) {
            showToast("没有选择课程");
            return;
        }

        // Strips the trailing underscore, so "3_7_" becomes "3_7".
        String ids = stringBuilder.toString().substring(0, stringBuilder.length() - 1);
        // Counts ids by splitting on the underscore: with a limit of 2, "3_7_9" gives 3 and is
        // refused.
        if (mCourseCardInfo.requiredOptionCount != 0 && ids.split("_").length > mCourseCardInfo.requiredOptionCount) {
            showToast("您最多能选" + mCourseCardInfo.requiredOptionCount + "门课程！");
            return;
        }

        // The card id and the joined ids are appended as the last two path segments of a GET
        // request.
        OkGo.get("https://api.example/lms/home/my/clazz/card/submit/open/" + mCourseCardInfo.cardId + "/" + ids)
                .execute(new JsonCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean, Call call, Response response) {
                        // A null body is treated like a failed request.
                        if (baseBean == null) {
                            showToast("开课失败");
                            return;
                        }

                        if (!baseBean.Success) {
                            // Uses the server's message and falls back to the generic failure text
                            // when it is null or empty.
                            if (TextUtils.isEmpty(baseBean.Msg)) {
                                showToast("开课失败");
                            } else {
                                showToast(baseBean.Msg);
                            }
                            return;
                        }

                        showToast("开课成功");
                        // Closes the whole host activity, not just this fragment.
                        _mActivity.finish();
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        // A failed request shows the same generic failure text.
                        showToast("开课失败");
                    }
                });
    }

    /**
     * Adds one check box per class to the layout and to list, labelled with the class name and
     * tagged with its id.
     */
    private void builderMultiSelect() {
        if (mCourseCardInfo == null || mCourseCardInfo.clazzes == null) return;
        for (CourseCardInfo.ClazzesBean clazzesBean : mCourseCardInfo.clazzes) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(clazzesBean.name);
            checkBox.setTag(clazzesBean.id);
            checkBox.setGravity(Gravity.CENTER_VERTICAL);
            checkBox.applyStyle(R.style.LightCheckBoxDrawable);
            // With no limit all classes are opened together, so each box shows as checked and
            // cannot be changed.
            if (mCourseCardInfo.requiredOptionCount == 0) {
                checkBox.setChecked(true);
                checkBox.setEnabled(false);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Horizontal margins use padding_10_dp and vertical margins use padding_5_dp; the cast
            // truncates each dimension to whole pixels.
            layoutParams.setMargins((int) getResources().getDimension(R.dimen.padding_10_dp),
                    (int) getResources().getDimension(R.dimen.padding_5_dp),
                    (int) getResources().getDimension(R.dimen.padding_10_dp),
                    (int) getResources().getDimension(R.dimen.padding_5_dp));
            course_multiple_layout.addView(checkBox, layoutParams);

            list.add(checkBox);
        }
    }
}
