/*
 * Fetches a class's details from the course-detail endpoint using the three values passed in the
 * intent. It then loads either a free or a paid course fragment and hands it, with the data, to a
 * CoursePresentationPresenter. A loading dialog covers each request, and a failed request shows
 * the error state with a retry that repeats the same request. A timer sets the status bar
 * transparent every second until onDestroy stops it, cancels requests tagged with this activity
 * and releases video players.
 */
package cn.com.telnevan.i.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.products.ProductDetailBean;
import cn.com.telnevan.i.contract.CoursePresentationContract;
import cn.com.telnevan.i.fragment.homepage.CourseInfoFragment;
import cn.com.telnevan.i.fragment.homepage.FreeCourseInfoFragment;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.presenter.CoursePresentationPresenter;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.edu.videoplayer_lib.player.AbsVideoPlayer;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;

import java.util.Timer;
import java.util.TimerTask;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;
import okhttp3.Response;

public class CoursePresentationActivity extends BaseActivity {
    public static final String EXTRA_CLASS_GRADE_ID = "EXTRA_CLASS_GRADE_ID";
    public static final String EXTRA_ROOM_TYPE_ID = "EXTRA_ROOM_TYPE_ID";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    private String classGradeId;
    private SupportFragment fragment;
    MultiStatusLayout multi_status_layout;
    private String roomTypeId;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setDarkMode(this);
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.layout_empty_multistatus);
        setTitleAndBackspace("");
        this.multi_status_layout = (MultiStatusLayout) findViewById(R.id.multi_status_layout);
        this.classGradeId = getIntent().getStringExtra(EXTRA_CLASS_GRADE_ID);
        this.roomTypeId = getIntent().getStringExtra(EXTRA_ROOM_TYPE_ID);
        this.type = getIntent().getStringExtra(EXTRA_TYPE);
        getData(this.classGradeId, this.roomTypeId, this.type);
        // Retry repeats the request with the values read at creation.
        this.multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoursePresentationActivity coursePresentationActivity = CoursePresentationActivity.this;
                coursePresentationActivity.getData(coursePresentationActivity.classGradeId, CoursePresentationActivity.this.roomTypeId, CoursePresentationActivity.this.type);
            }
        });
        // Runs the task at once and then every 1000 ms.
        this.timer = new Timer();
        this.timer.schedule(this.task, 0L, 1000L);
    }

    public String getClassGradeId() {
        return this.classGradeId;
    }

    /**
     * Sends a GET with the three values as query parameters, tagged with this activity so
     * onDestroy can cancel it; the dialog is dismissed on both success and error.
     */
    private void getData(String classGradeId, String roomTypeId, String type) {
        DialogUtils.showLoadingDialog(this);
        OkGo.get("https://api.example/APP/CourseDetail/GetClassDetail").tag(this)
                .params("classGradeId", classGradeId, new boolean[0])
                .params("roomTypeId", roomTypeId, new boolean[0])
                .params("type", type, new boolean[0]).execute(new JsonCallback<ProductDetailBean>(ProductDetailBean.class) {
            @Override
            public void onSuccess(ProductDetailBean productDetailBean, Call call, Response response) {
                DialogUtils.disMissLoadingDialog();
                // The app bar is hidden once a reply arrives; netError is the only place here that
                // shows it again.
                CoursePresentationActivity.this.findViewById(R.id.appbar).setVisibility(View.GONE);
                // An unsuccessful reply closes the activity instead of showing the error state.
                if (!productDetailBean.Success) {
                    CoursePresentationActivity.this.finish();
                    return;
                }
                MultiStatusLayout multiStatusLayout = CoursePresentationActivity.this.multi_status_layout;
                if (multiStatusLayout == null) {
                    return;
                }
                multiStatusLayout.showContent();
                // isFree decides which fragment is loaded; either one is cast to
                // CoursePresentationContract.View for the presenter.
                if (productDetailBean.isFree()) {
                    CoursePresentationActivity.this.fragment = FreeCourseInfoFragment.newInstance();
                } else {
                    CoursePresentationActivity.this.fragment = CourseInfoFragment.newInstance();
                }
                CoursePresentationActivity coursePresentationActivity = CoursePresentationActivity.this;
                coursePresentationActivity.loadRootFragment(R.id.multi_status_layout_content_view, coursePresentationActivity.fragment);
                // No reference to the presenter is kept in this activity.
                new CoursePresentationPresenter((CoursePresentationContract.View) CoursePresentationActivity.this.fragment, productDetailBean);
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                DialogUtils.disMissLoadingDialog();
                CoursePresentationActivity.this.netError();
            }
        });
    }

    @Override
    protected void onPause() {
        // Dismisses the dialog whenever the activity is paused, whether or not a request is still
        // running.
        DialogUtils.disMissLoadingDialog();
        super.onPause();
    }

    /**
     * Shows the app bar with 20 px of top padding and the error state with its retry; if the
     * status layout is missing, a toast is shown instead.
     */
    public void netError() {
        findViewById(R.id.appbar).setVisibility(View.VISIBLE);
        findViewById(R.id.appbar).setPadding(0, 20, 0, 0);
        MultiStatusLayout multiStatusLayout = this.multi_status_layout;
        if (multiStatusLayout != null) {
            multiStatusLayout.showError();
        } else {
            showToast(R.string.load_error_msg);
        }
    }

    Timer timer;
    @Override
    protected void onDestroy() {
        // Stops every video player, cancels requests tagged with this activity, then stops the
        // timer before the base teardown.
        AbsVideoPlayer.releaseAllVideos();
        OkGo.getInstance().cancelTag(this);
        if (timer != null) timer.cancel();
        super.onDestroy();

    }

    /**
     * Exceptions are swallowed because one escaping run would end java.util.Timer's thread and
     * with it every later run.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            try {
                getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
            } catch (Exception ignored) {

            }
        }
    };

    /**
     * After the base handling, every activity result is also passed to the object returned by
     * getUmShareAPI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseApplication.getInstance().getUmShareAPI().onActivityResult(requestCode, resultCode, data);
    }
}
