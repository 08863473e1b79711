/*
 * Drives the exam flow against the server: fetching the start information for an exam, loading the
 * paper, downloading media and attachments, fetching raw strings and submitting a finished exam.
 * Each method issues one okhttputils request, records it in the inherited list and answers through
 * a LoadObjectListener. The only shared state is IS_OPEN_EXAM_END, which keeps loadNewExamPaper
 * from starting a second start request while one is pending. finishExam chains two requests: a
 * POST that submits the score, then a GET for the finished result.
 */
package cn.com.telnevan.i.modle.my_study;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.base.BaseModle;
import cn.com.telnevan.i.bean.my_study.exam.ExamRequestInfo;
import cn.com.telnevan.i.bean.my_study.exam.ExamResultDetail;
import cn.com.telnevan.i.bean.my_study.exam.FinishExamBean;
import cn.com.telnevan.i.bean.my_study.exam.WebViewJsObject;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.DownloadFile;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.SDCardUtils;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class ExamModle extends BaseModle {
    /**
     * True while no start request is pending; loadNewExamPaper clears it before sending, and each
     * exit path of that request sets it back.
     */
    private boolean IS_OPEN_EXAM_END = true;

    /**
     * 加载试题
     */
    public void loadNewExamPaper(int examId, @NonNull final String examName,
                                 @NonNull final LoadObjectListener listener) {
        // A call made while the flag is false returns without sending anything and without calling
        // the listener.
        if (IS_OPEN_EXAM_END) {// 防止连续点击打开
            IS_OPEN_EXAM_END = false;
            // 删除可能存在的CSS样式表
            String path = SDCardUtils.getSDCardPath();
            if (path != null) {
                // The stylesheet cached under the download folder is deleted, when present, before
                // the start request is sent.
                File localFile = new File(path + "/telnevan_i//exam_download/statics/styles/green/mobile/paper/paper_cellphone.css");
                if (localFile.exists())
                    localFile.delete();
                // 获取考试信息
                String examUrl = "http://service.example/exam-admin/home/my/exam/start/json/" + examId;
                GetRequest quest = OkHttpUtils.get(examUrl);
                quest.execute(new JsonCallback<ExamRequestInfo>(ExamRequestInfo.class) {
                    @Override
                    public void onSuccess(ExamRequestInfo examRequestInfo, Call call, Response response) {
                        // A non-200 status fails at once; with status 200 the body's success flag
                        // decides, and the caller's examName is copied onto the result before
                        // onSuccess.
                        if (response.code() != 200) {
                            IS_OPEN_EXAM_END = true;
                            listener.onFail(response);
                        } else {
                            if (examRequestInfo.success) {
                                examRequestInfo.examName = examName;
                                listener.onSuccess(examRequestInfo);
                            } else {
                                listener.onFail(response);
                            }
                            IS_OPEN_EXAM_END = true;
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        IS_OPEN_EXAM_END = true;
                        // The failure still carries an ExamRequestInfo holding the requested
                        // examId and examName, so the listener can tell which exam failed.
                        ExamRequestInfo examRequestInfo = new ExamRequestInfo();
                        examRequestInfo.examName = examName;
                        examRequestInfo.examId = examId;
                        listener.onFail(response, examRequestInfo);
                    }
                });
                list.add(quest);
            } else {
                // Without an SD card path the flag is restored and no request is made or reported.
                IS_OPEN_EXAM_END = true;
            }
        }
    }

    /* *
     * 下载图片或视频
    */
    public void downloadVideo(@NonNull String url, @NonNull String filePath,
                              final LoadObjectListener<String> listener) {
        // Media downloads go through DownloadFile, which is given the caller's filePath.
        GetRequest quest = OkHttpUtils.get(url);
        quest.execute(new DownloadFile(filePath) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A null listener drops the result; a null result string from DownloadFile counts
                // as failure.
                if (listener != null) {
                    if (s == null) {
                        listener.onFail(response);
                    } else {
                        listener.onSuccess(s);
                    }
                }
            }
        });
        list.add(quest);
    }

    /* *
     * 加载试卷
    */
    public void loadExamPaper(@NonNull String examUrl, final String scope,
                              final Integer type, final ExamResultDetail ua, @NonNull final LoadObjectListener listener) {
        GetRequest quest = OkHttpUtils.get(examUrl);
        quest.execute(new JsonCallback<WebViewJsObject>() {
            @Override
            public void onSuccess(WebViewJsObject webViewJsObject, Call call, Response response) {
                try {
                    if (webViewJsObject.success) {
                        // The time limit is scaled by 60000, one minute in milliseconds, so a
                        // limit of 45 becomes 2,700,000.
                        webViewJsObject.getUserExam().limitTime = webViewJsObject.getUserExam().limitTime * 60000;
                        // scope and type override the paper's basePath and type only when given;
                        // ua is handed back to the listener unchanged.
                        if (scope != null) {
                            webViewJsObject.basePath = scope;
                        }
                        if (type != null) {
                            webViewJsObject.type = type;
                        }
                        listener.onSuccess(webViewJsObject, ua);
                    } else {
                        listener.onFail(response, R.string.exam_load_fail_tip);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFail(response, R.string.request_data_from_svr_fail);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // Network errors call the one-argument onFail, with no message resource.
                listener.onFail(response);
            }
        });
        list.add(quest);
    }


    /* *
     * 交卷逻辑：
     * <u>
     * <li>1.1 设置作业/考试分数</li>
     * <li>1.2 提交到服务器</li>
     * <li>2.1 从服务器获取该作业/考试的最新信息</li>
     * </u>
    */
    public void finishExam(@NonNull final WebViewJsObject jsObject, final boolean force,
                           @NonNull final LoadObjectListener<FinishExamBean> loadObjectListener) {
        // The submit URL joins the paper's basePath with the user exam id, and the score field is
        // only sent when totalScore is set.
        PostRequest post = OkHttpUtils.post(jsObject.basePath + "/student/exam/submit/"
                + jsObject.getUserExam().userExamId);
        if (jsObject.totalScore != null) {
            post.params("score", jsObject.totalScore + "");
        }
        post.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Call call, Response response) {
                if (bean != null && bean.success) {
                    String url = jsObject.basePath + "/student/exam/finished/json/" +
                            jsObject.getUserExam().userExamId;
                    // Only after the submit succeeds is the finished result fetched, from the same
                    // basePath and user exam id.
                    OkHttpUtils.get(url).execute(new JsonCallback<FinishExamBean>() {
                        @Override
                        public void onSuccess(FinishExamBean finishExamBean, Call call, Response response) {
                            if (finishExamBean != null && finishExamBean.success) {
                                loadObjectListener.onSuccess(finishExamBean);
                            } else {
                                loadObjectListener.onFail(response, false);
                            }
                        }

                        @Override
                        public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                            loadObjectListener.onFail(response, false);
                        }
                    });
                } else {
                    // The boolean passed to onFail is true only when the server answered the
                    // submit without success; network errors and any failure of the follow-up
                    // fetch pass false.
                    loadObjectListener.onFail(response, true);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                loadObjectListener.onFail(response, false);
            }
        });
        list.add(post);
    }

    /* *
    * 以字符串形式加载数据
    */
    public void loadData4String(@NonNull String url, @NonNull final LoadObjectListener<String> loadObjectListener) {
        GetRequest quest = OkHttpUtils.get(url);
        quest.execute(new JsonCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Success needs both status 200 and a non-null body; anything else, including a
                // network error, goes to onFail with the response.
                if (response.code() == 200 && s != null) {
                    loadObjectListener.onSuccess(s);
                } else {
                    loadObjectListener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                loadObjectListener.onFail(response);
            }
        });
        list.add(quest);
    }

    public void downloadAttachFile(@NonNull String url, @NonNull String path,
                                   @NonNull final LoadObjectListener<String> loadObjectListener) {
        GetRequest quest = OkHttpUtils.get(url);
        quest.execute(new DownloadFile(path) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // DownloadFile is given the target path; the listener gets its non-null result
                // string only with status 200.
                if (response.code() == 200 && s != null) {
                    loadObjectListener.onSuccess(s);
                } else {
                    loadObjectListener.onFail(response);
                }
            }
        });
        list.add(quest);
    }
}
