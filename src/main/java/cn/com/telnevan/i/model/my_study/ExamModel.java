/*
 * Starts exams, loads exam papers, submits answers and downloads videos, text and attachments from
 * the exam server with OkGo, and reports every outcome through LoadObjectListener callbacks. A
 * boolean flag lets only one exam start request run at a time. finishExam chains two requests: a
 * submit POST, then a GET of the finished result. The boolean it passes to onFail tells the caller
 * which step failed. Every request except that follow-up GET is tagged with this model.
 */
package cn.com.telnevan.i.model.my_study;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_study.exam.ExamRequestInfo;
import cn.com.telnevan.i.bean.my_study.exam.ExamResultDetail;
import cn.com.telnevan.i.bean.my_study.exam.FinishExamBean;
import cn.com.telnevan.i.bean.my_study.exam.WebViewJsObject;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.DownloadFileCallBack;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.SDCardUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class ExamModel extends BaseModel {

  /**
   * Starts true and is set false while a start request is pending. Every exit path of
   * loadNewExamPaper sets it back to true; if one did not, no later exam could be started.
   */
  private boolean IS_OPEN_EXAM_END = true;//打开考试是否结束标记，一次类似于锁

  /**
   * Calls made while a previous start is pending are ignored. On success the listener gets the
   * server's ExamRequestInfo with examName filled in. On a missing storage root or a transport
   * error it gets a new ExamRequestInfo holding only examId and examName. In onSuccess the flag is
   * reset only after the listener has run, so a start issued from inside that callback is dropped.
   */
  public void loadNewExamPaper(int examId, @NonNull String examName, @NonNull LoadObjectListener listener) {
    if (!IS_OPEN_EXAM_END) {
      return;
    }
    IS_OPEN_EXAM_END = false;

    Logger.e("开始考试!=================");
    String sDPath = SDCardUtils.SDPath(BaseApplication.getInstance().getApplicationContext());
    // With no storage root, the lock is released before reporting, so a later call can start
    // again.
    if (sDPath == null) {
      IS_OPEN_EXAM_END = true;
      ExamRequestInfo request = new ExamRequestInfo();
      request.examName = examName;
      request.examId = examId;
      listener.onFail(null, request);
      return;
    }
    // Any existing copy of this stylesheet under the storage root is removed before each exam
    // start request is sent.
    File file = new File(sDPath + "/statics/styles/green/mobile/paper/paper_cellphone.css");
    if (file.exists()) {
      file.delete();
    }
    String url = "https://api.example/exam-admin/home/my/exam/start/json/" + examId;
    GetRequest getRequest = OkGo.get(url);
    getRequest.tag(this).execute(new JsonCallback<ExamRequestInfo>(ExamRequestInfo.class) {
      @Override
      public void onSuccess(ExamRequestInfo examRequestInfo, Call call, Response response) {

        // With a 200 status the body's Success flag decides the outcome. A non-200 status is
        // reported with the body's Msg.
        if (response.code() == 200) {

          if (examRequestInfo.Success) {
            examRequestInfo.examName = examName;
            listener.onSuccess(examRequestInfo);
          } else {
            listener.onFail(response, examRequestInfo.Msg);
          }
        } else {
          listener.onFail(response, examRequestInfo.Msg);
        }
        IS_OPEN_EXAM_END = true;
      }

      @Override
      public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
        IS_OPEN_EXAM_END = true;
        ExamRequestInfo request = new ExamRequestInfo();
        request.examName = examName;
        request.examId = examId;
        listener.onFail(response, request);
      }
    });
  }


  /**
   * 下载视频流
   *
   * @param url       视频地址
   * @param svaePath  文件保存位置
   * @param listener  下载监听者
   */
  public void downloadVideo(@NonNull String url, @NonNull String svaePath, LoadObjectListener<String> listener) {
    // DownloadFileCallBack writes the body to svaePath and hands onSuccess a string; a null string
    // counts as failure. The listener may be null, and then the result is dropped. super.onError
    // runs the base error handling before the listener is told.
    GetRequest request = OkGo.get(url);
    request.tag(this).execute(new DownloadFileCallBack(svaePath) {
      @Override
      public void onSuccess(String s, Call call, Response response) {
        if (listener != null) {
          if (s == null) {
            listener.onFail(response);
          } else {
            listener.onSuccess(s);
          }
        }
      }

      @Override
      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        if (listener != null) {
          listener.onFail(response);
        }
      }
    });
  }


  /**
   * 加载试卷
   *
   * @param url  试卷地址
   * @param listener
   */
  public void loadExamPaper(@NonNull String url, String basePath, Integer type, ExamResultDetail localResult, @NonNull LoadObjectListener listener) {
    // basePath and type replace the parsed values only when they are non-null. localResult is
    // handed back unchanged as the second argument of onSuccess, so the caller gets the server
    // paper and the local answer record together.
    GetRequest request = OkGo.get(url);
    Logger.e("读取考卷内容============================");
    request.tag(this).execute(new JsonCallback<WebViewJsObject>() {
      @Override
      public void onSuccess(WebViewJsObject webViewJsObject, Call call, Response response) {
        try {
          if (webViewJsObject.Success) {
            // For example, a limit of 90 becomes 5,400,000.
            webViewJsObject.getUserExam().limitTime *= (60 * 1000);//考试超时时间，分钟转毫秒
            if (basePath != null) {
              webViewJsObject.basePath = basePath;
            }

            if (type!=null){
              webViewJsObject.type = type;
            }

            //添加本地答题记录
            listener.onSuccess(webViewJsObject,localResult);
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
        listener.onFail(response);
      }
    });
  }

  /**
   * 提交考试数据
   *
   * @param jsObject            服务器返回的考试资料包
   * @param loadObjectListener  结果监听器
   */
  public void finishExam(@NonNull final WebViewJsObject jsObject, boolean forceFinish, @NonNull final LoadObjectListener<FinishExamBean> loadObjectListener) {

    // Both URLs are built from jsObject.basePath and the user exam id, so basePath must already be
    // set on the object. onFail gets true only when the submit completed but its body was null or
    // not Success. Transport errors on either step, and any failure of the result fetch, pass
    // false.
    String basePath = jsObject.basePath;
    PostRequest request = OkGo.post(basePath + "/student/exam/submit/" + jsObject.getUserExam().userExamId);
    request.tag(this);
    // The score parameter is sent only when a total score exists; otherwise the submit carries no
    // form fields.
    if (jsObject.totalScore != null) {
      request.params("score", jsObject.totalScore + "");
    }
    request.execute(new JsonCallback<BaseBean>() {
      @Override
      public void onSuccess(BaseBean baseBean, Call call, Response response) {
        if (baseBean != null && baseBean.Success) {
          String url = jsObject.basePath + "/student/exam/finished/json/" + jsObject.getUserExam().userExamId;
          // Runs only after a successful submit, and its result, not the submit's, is what the
          // caller receives.
          OkGo.get(url).execute(new JsonCallback<FinishExamBean>() {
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
          loadObjectListener.onFail(response, true);
        }
      }

      @Override
      public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
        loadObjectListener.onFail(response, false);
      }
    });
  }

  /**
   * Success needs both a 200 status and a non-null body. Anything else, including transport
   * errors, reaches onFail with only the response.
   */
  public void loadData4String(@NonNull String url, @NonNull final LoadObjectListener<String> loadObjectListener) {

    OkGo.get(url).tag(this).execute(new JsonCallback<String>() {
      @Override
      public void onSuccess(String s, Call call, Response response) {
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
  }

  /**
   * 下载附件
   *
   * @param url       文件URL
   * @param localPath 文件保存路径
   */
  public void downloadAttachFile(@NonNull String url, @NonNull String localPath, @NonNull final LoadObjectListener<String> loadObjectListener) {
    // Works like downloadVideo, but it also requires a 200 status, and the listener must not be
    // null.
    OkGo.get(url).tag(this).execute(new DownloadFileCallBack(localPath) {
      @Override
      public void onSuccess(String s, Call call, Response response) {
        if (response.code() == 200 && s != null) {
          loadObjectListener.onSuccess(s);
        } else {
          loadObjectListener.onFail(response);
        }
      }

      @Override
      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        loadObjectListener.onFail(response);
      }
    });
  }
}
