/*
 * Sends the write-side requests of a question-and-answer room: searching similar questions,
 * uploading attachments for questions and answers, submitting questions and answers, replying, and
 * posting classic content for a question. It extends QuestionModle, so callers also get loading
 * and deleting a single question from the same object. Each method builds one POST, records it in
 * the inherited list and answers through the given listener; most treat any status other than 200
 * as failure before looking at the body's success flag. The attachment uploads return an Accessory
 * whose fileName is filled from the local path, while the submit methods take the attachment as a
 * plain string.
 */
package cn.com.telnevan.i.modle.my_study;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_study.qa.Accessory;
import cn.com.telnevan.i.bean.my_study.qa.QuestionList;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.FileUtils;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class QuestionAnswerModle extends QuestionModle {

    /**
     * 搜索问题列表
     * <p/>
     * <li>_roomId	咨询室id</li>
     * <li>_keyword	关键字</li>
     */
    public void onLoadQuestionsList(String title, @NonNull String roomId, final LoadDataListener listener) {
        String url = "http://service.example/qa/home/room/question/new/sames/json";
        // The title is sent as the _keyword search term for the room.
        PostRequest post = OkHttpUtils.post(url).params("_roomId", roomId).params("_keyword", title);
        post.execute(new JsonCallback<QuestionList>() {
            @Override
            public void onSuccess(QuestionList questions, Call call, Response response) {
                if (response.code() != 200) {
                    listener.onFail(response);
                } else {
                    // An empty or missing question list counts as failure here, not as a separate
                    // all-loaded case.
                    if (questions != null && questions.success
                            && questions.questions != null && !questions.questions.isEmpty()) {
                        listener.onSuccess(questions.questions);
                    } else {
                        listener.onFail(response);
                    }
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // Network errors reach the listener through the one-argument onFail after the base
                // callback runs.
                super.onError(call, response, e);
                listener.onFail(response);
            }
        });
        list.add(post);
    }

    /**
     * 上传提问附件
     */
    public void uploadingQuestionAccessory(final String filePath, @NonNull String roomId, final LoadObjectListener<Accessory> listener) {
        String url = "http://service.example/qa/home/room/question/new/upload/file/form?_roomId=" + roomId;
        PostRequest post = OkHttpUtils.post(url);
        // The file at filePath is sent as a multipart file part; the room id travels in the query
        // string.
        post.params("file", new File(filePath));
        post.execute(new JsonCallback<Accessory>() {
            @Override
            public void onSuccess(Accessory accessory, Call call, Response response) {
                if (response.code() == 200 && accessory != null && accessory.success) {
                    // The returned Accessory gets its fileName from the local path before it
                    // reaches the listener.
                    accessory.fileName = FileUtils.getFilename(filePath);
                    listener.onSuccess(accessory);
                } else {
                    listener.onFail(response);
                }
            }
        });
        list.add(post);
    }

    /**
     * 提交提问
     *
     * @param url     提交地址<p/>
     * @param title   标题<p/>
     * @param content 内容<p/>
     * @param file    附件<p/>
     */
    public void submitQuestion(String url, String title, String content, String file, final LoadObjectListener<BaseBean> loadObjectListener) {
        // title and content are always sent; the two branches below differ only in whether a file
        // field is added before execute.
        PostRequest post = OkHttpUtils.post(url).params("title", title, new boolean[0])
                .params("content", content, new boolean[0]);
        // 不传file参数则为文本提问
        if (TextUtils.isEmpty(file)) {
            post.execute(new JsonCallback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean bean, Call call, Response response) {
                    if (response.code() != 200) {
                        loadObjectListener.onFail(response);
                    } else {
                        if (bean.success) {
                            loadObjectListener.onSuccess(bean);
                        } else {
                            // An unsuccessful body passes the server's errMsg to the listener,
                            // while a non-200 status reports only the response.
                            loadObjectListener.onFail(response, bean.errMsg);
                        }
                    }
                }
            });
        } else {
            // The attachment is a string value sent as an ordinary form field, not as a file
            // upload.
            post.params("file", file, new boolean[0]);
            post.execute(new JsonCallback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean bean, Call call, Response response) {
                    if (response.code() != 200) {
                        loadObjectListener.onFail(response);
                    } else {
                        if (bean.success) {
                            loadObjectListener.onSuccess(bean);
                        } else {
                            loadObjectListener.onFail(response, bean.errMsg);
                        }
                    }
                }
            });
        }
        // Whichever branch ran, the same post is recorded in the inherited list.
        list.add(post);
    }

    /**
     * 回答附件上传
     */
    public void uploadingAnswerAccessory(final String path, @NonNull String questionId, final LoadObjectListener<Accessory> listener) {
        String url = "http://service.example/qa/home/room/question/answer/upload/attachFileList/form?_questionId=" + questionId;
        PostRequest post = OkHttpUtils.post(url);
        // Same upload flow as for questions, with the question id in the query string instead of a
        // room id.
        post.params("file", new File(path));
        post.execute(new JsonCallback<Accessory>() {
            @Override
            public void onSuccess(Accessory accessory, Call call, Response response) {
                if (response.code() == 200 && accessory != null && accessory.success) {
                    accessory.fileName = FileUtils.getFilename(path);
                    listener.onSuccess(accessory);
                } else {
                    listener.onFail(response);
                }
            }
        });
        list.add(post);
    }

    /**
     * 提交回答
     *
     * @param questionId       问题id<p/>
     * @param content          回答内容<p/>
     * @param attachFile       附件路径<p/>
     * @param tempFileNameList 临时回答附件名列表<p/>
     */
    public void submitAnswer(@NonNull String questionId, String content, String attachFile, ArrayList<String> tempFileNameList, final LoadObjectListener<BaseBean> loadObjectListener) {
        PostRequest post = OkHttpUtils.post("http://service.example/qa/home/room/question/answer/save?_questionId=" + questionId)
                .params("content", content);
        // stuFile wins when both are given; the temporary file names are sent as URL parameters
        // only when attachFile is null.
        if (attachFile != null) {
            post.params("stuFile", attachFile);
        } else if (tempFileNameList != null) {
            post.addUrlParams("attachFileList", tempFileNameList);// add方法可以提交数组
        }
        post.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Call call, Response response) {
                if (response.code() != 200) {
                    // Unlike submitQuestion, a non-200 status here also passes bean.errMsg.
                    loadObjectListener.onFail(response, bean.errMsg);
                } else {
                    if (bean.success) {
                        loadObjectListener.onSuccess(bean);
                    } else {
                        loadObjectListener.onFail(response, bean.errMsg);
                    }
                }
            }
        });
        list.add(post);
    }

    /**
     * 回复
     */
    public void onReply(@NonNull String answerId, String replyAccountId, String replyAccountAlias, String content, final LoadObjectListener<BaseBean> listener) {
        String url = "http://service.example/qa/home/room/question/answer/replys/save";
        // answerId is sent as replyId; the replied-to account id and alias are added only when
        // they are non-null.
        PostRequest post = OkHttpUtils.post(url).params("content", content).params("replyId", answerId);
        if (replyAccountId != null) {
            post.params("replyAccountId", replyAccountId);
        }
        if (replyAccountAlias != null) {
            post.params("replyAccountAlias", replyAccountAlias);
        }
        post.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean been, Call call, Response response) {
                if (response.code() != 200) {
                    listener.onFail(response);
                } else {
                    // A null body counts as failure, as does a body without success; both report
                    // only the response.
                    if (been != null && been.success) {
                        listener.onSuccess(been);
                    } else {
                        listener.onFail(response);
                    }
                }
            }
        });
        list.add(post);
    }

    /**
     * 精选
     *
     * @param id      问题id
     * @param content 精选内容
     */
    public void onChoiceness(@NonNull String id, String content, final LoadObjectListener<BaseBean> listener) {
        // The question id goes into the path and the chosen content into the form body.
        String url = "http://service.example/qa/home/room/question/updateclassic/" + id;
        PostRequest post = OkHttpUtils.post(url).params("content", content);
        post.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean been, Call call, Response response) {
                if (response.code() != 200) {
                    listener.onFail(response);
                } else {
                    if (been != null && been.success) {
                        listener.onSuccess(been);
                    } else {
                        listener.onFail(response);
                    }
                }
            }
        });
        list.add(post);
    }
}
