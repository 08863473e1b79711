/*
 * The exam record screen. onCreate resolves the record URL, wires the presenter, the adapter and
 * the retry and restart buttons, then calls loadRecords. The presenter reports back through
 * updateUserExamsResult, continueExamResult, openExamPager and openExamPagerFail, which parse the
 * JSON and either refresh the list or open ExamPaperActivity or ExamFinishedActivity. When a paper
 * screen returns RESULT_CODE_REFRESH_EXAM, this screen reloads and passes the same code on to its
 * own caller.
 */
package cn.com.telnevan.i.exam_gk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.exam.ExamFinishedActivity;
import cn.com.telnevan.i.bean.my_study.exam.ExamRequestInfo;
import cn.com.telnevan.i.contract.ExamRecordContract;
import cn.com.telnevan.i.exam_gk.adapter.ExamRecordListAdapter;
import cn.com.telnevan.i.exam_gk.bean.ExamRecord;
import cn.com.telnevan.i.presenter.my_study.exam.ExamRecordPresenter;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.Urls;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rey.material.app.SimpleDialog;

/**
 * 考试记录：列出每次考试的开考时间和得分，可继续未交卷的考试、查看已交卷的试卷，
 * 传入考试 id 时还可以重新考试。
 * 记录地址取 "test_url"（考试列表给出的 RecordUrl），没有时按 "examId" 拼接。
 */
public class ExamRecordActivity extends ExamBaseActivity implements ExamRecordContract.View,
        ExamRecordListAdapter.ExamRecordListAdapterCallBack {

    /**
     * Assigned only in setPresenter. loadRecords and every click handler call it without a null
     * check, so it must be set by the time onCreate reaches loadRecords.
     */
    private ExamRecordContract.Presenter mRecordPresenter;
    private ExamRecordListAdapter mAdapter;
    private MultiStatusLayout multi_status_layout;
    private String recordUrl;
    /**
     * Stays 0 when the extra is missing. Only a positive value enables the restart button and the
     * fallback record URL.
     */
    private int examId;
    private String examName;
    /**
     * The last successfully parsed record list, also handed to the adapter.
     */
    private ExamRecord examRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_record);

        examId = getIntent().getIntExtra("examId", 0);
        examName = getIntent().getStringExtra("examName");
        recordUrl = getIntent().getStringExtra("test_url");
        // For example, with no "test_url" extra and examId 25, the URL becomes URL_EXAM_RECORD +
        // 25. With neither value present, recordUrl stays empty and loadRecords shows the empty
        // state without any request.
        if (TextUtils.isEmpty(recordUrl) && examId > 0) {
            recordUrl = Urls.URL_EXAM_RECORD + examId;
        }

        setTitleAndBackspace(getString(R.string.exam_record_title));

        // The instance is not kept here. The screen reaches the presenter only through
        // mRecordPresenter.
        new ExamRecordPresenter(this);

        multi_status_layout = (MultiStatusLayout) findViewById(R.id.multi_status_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This activity is passed as the adapter callback, so the continue and view-result taps on
        // a row come back to onClickContinueExam and onClickResultExam.
        mAdapter = new ExamRecordListAdapter(this, R.layout.fragment_exam_record_item, this);
        recyclerView.setAdapter(mAdapter);

        multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through loadRecords, so an empty URL again shows the empty view
                // instead of sending a request.
                loadRecords();
            }
        });

        // 只有知道考试 id 时才能重新开考
        Button restart = (Button) findViewById(R.id.button_restart_exam);
        restart.setVisibility(examId > 0 ? View.VISIBLE : View.GONE);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                mRecordPresenter.onLoadNewExamPaper(examId, examName);
            }
        });

        loadRecords();
    }

    /**
     * Sends the request for the record list, unless no URL is known.
     */
    private void loadRecords() {
        if (TextUtils.isEmpty(recordUrl)) {
            multi_status_layout.showEmpty();
            return;
        }
        showLoading();
        mRecordPresenter.updateUserExams(recordUrl);
    }

    @Override
    public void updateUserExamsResult(String json) {
        // A parse exception is treated the same as a response with success false, showing the
        // error view and a failure toast.
        try {
            examRecord = JSON.parseObject(json, ExamRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
            examRecord = null;
        }
        if (examRecord == null || !examRecord.success) {
            multi_status_layout.showError();
            showToast(R.string.request_data_from_svr_fail);
            return;
        }
        // The adapter receives the whole record before the row list. The list may be null, which
        // the next check turns into the empty view.
        mAdapter.setExamRecord(examRecord);
        mAdapter.setDatas(examRecord.records);
        if (examRecord.records == null || examRecord.records.isEmpty()) {
            multi_status_layout.showEmpty();
        } else {
            multi_status_layout.showContent();
        }
    }

    @Override
    public void onClickContinueExam(ExamRecord.RecordsBean record) {
        showLoading();
        // Each record row carries its own continue URL, so continuing does not depend on examId.
        mRecordPresenter.continueExam(record.continueExamUrl);
    }

    /**
     * 继续考试的返回与开考一致：success 为真时带回试卷地址，否则给出 errMsg
     */
    @Override
    public void continueExamResult(String json) {
        // Any failure, including null or non-object JSON, ends in the catch and shows the generic
        // failure toast.
        try {
            JSONObject obj = JSONObject.parseObject(json);
            if (obj.containsKey("success") && obj.getBoolean("success")) {
                // The continue response gives only a paper URL, so the scope is null and the exam
                // id is 0.
                openPaper(obj.getString("url"), null, 0);
            } else {
                showToast(obj.containsKey("errMsg") ? obj.getString("errMsg") : getString(R.string.request_data_from_svr_fail));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.request_data_from_svr_fail);
        }
    }

    @Override
    public void onClickResultExam(ExamRecord.RecordsBean record) {
        // Opens the finished-paper view with the result switches set to true and the row's own
        // view URL.
        Intent intent = new Intent(this, ExamFinishedActivity.class);
        intent.putExtra("examName", examName);
        intent.putExtra("scoreSecret", true);
        intent.putExtra("allowSeeResult", true);
        intent.putExtra("resultUrl", record.viewPaperUrl);
        startActivity(intent);
    }

    @Override
    public void openExamPager(ExamRequestInfo examInfo) {
        openPaper(examInfo.url, examInfo.context, examInfo.examId);
    }

    /**
     * The request code is always 0. onActivityResult looks only at the result code, so every paper
     * opened from here triggers the refresh path.
     */
    private void openPaper(String url, String scope, int id) {
        Intent intent = new Intent(this, ExamPaperActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("examName", examName);
        intent.putExtra("scope", scope);
        intent.putExtra("examId", id);
        startActivityForResult(intent, 0);
    }

    @Override
    public void openExamPagerFail(final int examId, final String examName) {
        // The positive button retries with the same exam id and name the presenter reported. The
        // negative button only closes the dialog.
        DialogUtils.showDialog(getSupportFragmentManager(), getString(R.string.note), getString(R.string.request_fail), null, null, new DialogUtils.DialogListener() {
            @Override
            public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                showLoading();
                mRecordPresenter.onLoadNewExamPaper(examId, examName);
            }

            @Override
            public void onNegativeActionClicked() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 考试页关闭后刷新记录，并让考试列表也刷新
        if (resultCode == RESULT_CODE_REFRESH_EXAM) {
            setResult(RESULT_CODE_REFRESH_EXAM);
            loadRecords();
        }
    }

    @Override
    public void setPresenter(ExamRecordContract.Presenter presenter) {
        mRecordPresenter = presenter;
    }

    @Override
    public void showLoading() {
        DialogUtils.showLoadingDialog(this);
    }

    @Override
    public void closeLoading() {
        DialogUtils.disMissLoadingDialog();
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    protected void onDestroy() {
        // Null checks guard against onDestroy running before the presenter or adapter was set up.
        if (mRecordPresenter != null) {
            mRecordPresenter.onDestroy();
        }
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        super.onDestroy();
    }
}
