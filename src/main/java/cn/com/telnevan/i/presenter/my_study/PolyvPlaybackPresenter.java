/*
 * Prepares a playback's catalog in two chained steps. initCourseware asks the server to initialise
 * the courseware; only when that reply has Success set does it call getCatalog. getCatalog fetches
 * the catalog as raw text, parses it into video items and hands them to the view. The loading
 * indicator shown at the start is closed on every branch that ends the chain. onDestroy clears
 * mView instead of cancelling requests, so each callback checks for null first and ignores replies
 * that arrive late.
 */
package cn.com.telnevan.i.presenter.my_study;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.bean.my_study.cws.CoursewareInitResult;
import cn.com.telnevan.i.bean.my_study.cws.VideoCwCatalogItem;
import cn.com.telnevan.i.contract.PolyvPlaybackContract;
import cn.com.telnevan.i.courseware.CoursewareCatalogParse;
import cn.com.telnevan.i.courseware.CoursewarePlayHelper;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.ToastUtils;

import com.lzy.okgo.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 直播回放：先初始化课件（服务端记下当前课件），再取课件目录清单，解析出视频条目交给页面
 */
public class PolyvPlaybackPresenter implements PolyvPlaybackContract.Presenter {

    private PolyvPlaybackContract.View mView;

    public PolyvPlaybackPresenter(PolyvPlaybackContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void initCourseware(String coursewareId) {
        mView.showLoading();
        CoursewarePlayHelper.initCourseware(coursewareId, new JsonCallback<CoursewareInitResult>() {
            @Override
            public void onSuccess(CoursewareInitResult initResult, Call call, Response response) {
                if (mView == null) return;
                if (initResult.Success) {
                    // 课件初始化成功，获取目录
                    getCatalog();
                } else {
                    mView.closeLoading();
                    ToastUtils.showToastInUIQueue("课件初始化失败！");
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                if (mView != null) mView.closeLoading();
            }
        });
    }

    private void getCatalog() {
        CoursewarePlayHelper.getCatalog(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (mView == null) return;
                // Closed before parsing, so the indicator is gone whatever the parse returns.
                mView.closeLoading();
                try {
                    // The parser reads from an InputStream, so the response text is turned back
                    // into UTF-8 bytes. Java always supports UTF-8, so the catch branch is not
                    // expected to run.
                    InputStream is = new ByteArrayInputStream(s.getBytes("UTF-8"));
                    List<VideoCwCatalogItem> catalog = CoursewareCatalogParse.parseVideoCwCatalog(is);
                    mView.showCatalog(catalog);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (mView != null) mView.closeLoading();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing the view is the only way late callbacks learn to stop; requests already sent
        // still complete.
        mView = null;
    }
}
