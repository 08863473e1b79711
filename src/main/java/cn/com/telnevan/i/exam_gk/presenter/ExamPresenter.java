/*
 * Links an exam view to ExamModel: each presenter method starts one model request and turns the
 * listener callback into calls on the view. The constructor registers itself on the view through
 * setPresenter, so view and presenter refer to each other from then on. Only loadExamPaper shows
 * the loading indicator, while several failure paths close it. Model results arrive as a typed
 * value plus a varargs extras array, and some callbacks read extra data from it by position.
 * onDestroy hands teardown on to the model.
 */
package cn.com.telnevan.i.exam_gk.presenter;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.my_study.exam.ExamResultDetail;
import cn.com.telnevan.i.bean.my_study.exam.FinishExamBean;
import cn.com.telnevan.i.exam_gk.bean.ExamPaper;
import cn.com.telnevan.i.exam_gk.contract.ExamContract;
import cn.com.telnevan.i.exam_gk.model.ExamModel;
import cn.com.telnevan.i.listener.LoadObjectListener;

import com.orhanobut.logger.Logger;

import java.io.File;

import okhttp3.Response;

public class ExamPresenter implements ExamContract.Presenter {

    private ExamModel mModel = new ExamModel();
    private ExamContract.View mView;


    public ExamPresenter(ExamContract.View v) {
        this.mView = v;
        mView.setPresenter(this);
    }


    @Override
    public void downloadVideo(final String videoSrc, final String name, final boolean autoStart) {
        // With autoStart the downloaded file goes straight to startMediaPlayer, and a failure is
        // only logged with the response message.
        if (autoStart) {
            mModel.downloadVideo(videoSrc, name, new LoadObjectListener<File>() {
                @Override
                public void onSuccess(File file, Object... obj) {
                    mView.startMediaPlayer(file);
                }

                @Override
                public void onFail(Response response, Object... obj) {
                    Logger.e("downloadVideo -----Error------- in  :" + response.message());
                }
            });
        } else {
            // Without autoStart the download runs with a null listener, so the view gets no
            // callback on either outcome.
            mModel.downloadVideo(videoSrc, name, null);
        }
    }

    @Override
    public void loadExamPaper(final String examUrl, Integer paperSuitId, ExamResultDetail answer) {
        // Loading is closed only on the paths that end in failure; the success path leaves it to
        // the view.
        mView.showLoading();
        mModel.loadExamPaper(examUrl, paperSuitId, answer, new LoadObjectListener<ExamPaper>() {
            @Override
            public void onSuccess(ExamPaper obj, Object... objs) {
                // Success counts only when the model supplies at least one extra, which is cast to
                // ExamResultDetail. A null or empty extras array is handled like a failure and
                // reports the exam URL.
                if (objs != null && objs.length > 0) {
                    mView.loadExamPaperResult(obj, (ExamResultDetail) objs[0]);
                } else {
                    mView.closeLoading();
                    mView.loadExamPaperFail(examUrl);
                }
            }

            @Override
            public void onFail(Response response, Object... obj) {
                mView.closeLoading();
                // Any first extra is shown as a toast through toString before the failure is
                // reported.
                if (obj != null && obj.length > 0) {
                    mView.showToast(obj[0].toString());
                }
                mView.loadExamPaperFail(examUrl);
            }
        });
    }

    @Override
    public void loadPaper(String paperUrl) {
        // Returns the raw response string to the view. This method does not open the loading
        // indicator, but it closes it on failure.
        mModel.loadData4String(paperUrl, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String obj, Object... objs) {
                mView.loadPaperResult(obj);
            }

            @Override
            public void onFail(Response response, Object... obj) {
                mView.closeLoading();
                mView.loadPaperFail(paperUrl);
            }
        });
    }

    @Override
    public void finishExam(final ExamPaper examPaper, boolean bTimeout) {
        mModel.finishExam(examPaper, bTimeout, new LoadObjectListener<FinishExamBean>() {
            @Override
            public void onSuccess(FinishExamBean examResultDetail, Object... objs) {
                mView.closeLoading();
                mView.finishExamResult(examResultDetail);
            }

            @Override
            public void onFail(Response response, Object... obj) {
                mView.closeLoading();
                // obj[0] must be a Boolean and picks the path: true calls onServiceError with the
                // paper and the "submit" tag, false calls finishExamFail. obj[1] is an optional
                // message and defaults to an empty string. With null or empty extras only the
                // indicator is closed.
                if (obj != null && obj.length > 0) {
                    boolean useNetFail = (boolean) obj[0];
                    String errormsg = "";
                    if (obj.length > 1)
                        errormsg = (String) obj[1];
                    if (useNetFail) {
                        mView.onServiceError(examPaper, "submit", null, errormsg);
                    } else {
                        mView.finishExamFail();
                    }
                }
            }
        });

    }


    @Override
    public void loadExamAnswer(String examAnswerUrl) {
        // Shares loadData4String with loadPaper and loadUserAnswers. A failure here closes loading
        // and shows the request-failed string resource instead of a view-specific failure
        // callback.
        mModel.loadData4String(examAnswerUrl, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String obj, Object... objs) {
                mView.loadExamAnswerResult(obj);
            }

            @Override
            public void onFail(Response response, Object... obj) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void loadUserAnswers(String examAnswerHisUrl) {
        mModel.loadData4String(examAnswerHisUrl, new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String obj, Object... object) {
                mView.loadUserAnswersResult(obj);
            }

            @Override
            public void onFail(Response response, Object... obj) {
                mView.closeLoading();
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void downloadAttachFile(String attachFileUrl, String name) {

        // Both success and failure give feedback.
        mModel.downloadAttachFile(attachFileUrl, name, new LoadObjectListener<File>() {
            @Override
            public void onSuccess(File attach, Object... obj) {
                // Shows a fixed completion message when the attachment file has been saved.
                mView.showToast("已下载完成");
            }

            @Override
            public void onFail(Response response, Object... obj) {
                mView.showToast(R.string.request_data_from_svr_fail);
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        // Forwards teardown to the model; mModel is assigned at construction, so the null check
        // normally passes.
        if (mModel != null) {
            mModel.onDestroy();
        }
    }
}
