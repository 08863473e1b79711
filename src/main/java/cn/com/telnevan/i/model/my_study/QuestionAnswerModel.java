/*
 * Adds the question-and-answer calls on top of QuestionModel's detail and delete: searching
 * similar questions in a room, saving questions and answers, uploading attachments, posting
 * replies and marking a question classic. Each method builds one OkGo request tagged with this
 * model, so pending calls can be cancelled by that tag, and turns the reply into a
 * LoadDataListener or LoadObjectListener callback. A reply counts as success only when it has HTTP
 * status 200, a non-null bean and a true Success flag. The save, upload and reply methods report
 * transport errors by posting a NetworkErrorEvent for QuestionBaseFragment on RxBus rather than
 * through their listener.
 */
package cn.com.telnevan.i.model.my_study;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_study.qa.Accessory;
import cn.com.telnevan.i.bean.my_study.qa.QuestionList;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.okhttp.ParamsUtils;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.utils.RxBus;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class QuestionAnswerModel extends QuestionModel {
    /**
     * Sends roomId and keywords as the form fields _roomId and _keyword and hands the matching
     * questions to onSuccess.
     */
    public void onLoadQuestionsList(String keywords, @NonNull String roomId,  LoadDataListener loadDataListener) {
        String url = "https://service.learning.example/qa/home/room/question/new/sames/json";
        PostRequest request = OkGo.post(url)
                .params("_roomId", roomId)
                .params("_keyword", keywords);
        request.tag(this);
        request.execute(new JsonCallback<QuestionList>() {
            @Override
            public void onSuccess(QuestionList questionList, Call call, Response response) {
                // Status is checked first, so a non-200 reply fails before its body is looked at.
                if (response.code() != 200) {
                    loadDataListener.onFail(response);
                    return;
                }
                // A missing or empty list is also reported as onFail, so onSuccess always receives
                // at least one question.
                if (questionList == null || !questionList.Success || questionList.questions == null || questionList.questions.isEmpty()) {
                    loadDataListener.onFail(response);
                } else {
                    loadDataListener.onSuccess(questionList.questions);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadDataListener.onFail(response);
            }
        });
    }

    /**
     * Posts the question as a JSON body built on the map ParamsUtils.getMap returns: CoureseID
     * goes out as clazzId, while courseId is read from EduSharedPreferences rather than taken from
     * the arguments.
     */
    public void submitQuestion(String CoureseID, String title, String contents, List<String> fileList,
                               LoadObjectListener<BaseBean> loadObjectListener) {
        Map<String, Object> map = ParamsUtils.getMap();
        map.put("clazzId", CoureseID);
        map.put("title", title);
        map.put("description", contents);
        map.put("courseId", EduSharedPreferences.getCourseID());
        // With a null list the fileList key is left out of the body entirely.
        if (fileList != null) {
            map.put("fileList", fileList);
        }
        String url = "https://service.learning.example/QuestionRoom/QuestionRoom/QuestionSave";
        String json = JSON.toJSONString(map);
        PostRequest request = OkGo.post(url).upJson(json);
        request.tag(this);
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBeans, Call call, Response response) {
                // Checks run in order status, then null bean, then Success; only the last case
                // passes the server's Msg to onFail so the caller can show it.
                if (response.code() != 200) {
                    loadObjectListener.onFail(response);
                    return;
                }
                if (baseBeans == null) {
                    loadObjectListener.onFail(response);
                    return;
                }
                if (baseBeans.Success) {
                    loadObjectListener.onSuccess(baseBeans);
                } else {
                    loadObjectListener.onFail(response, baseBeans.Msg);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "QuestionBaseFragment"));
            }
        });
    }

    /**
     * Turns each path into a File and posts them as one multipart request, every file under the
     * same "file" field with type=question. fileList must not be null, since the loop dereferences
     * it; an empty list sends the request with no files.
     */
    public void uploadingAnswerAccessory(List<String> fileList, @NonNull String bigFile, LoadObjectListener<Accessory> loadObjectListener) {
        List<File> files = new ArrayList<File>();
        for (String path : fileList) {
            File file = new File(path);
            files.add(file);
        }
        String url = "https://service.learning.example/Base_SysManage/Common/UploadFileQuestionAPP";
        PostRequest request = OkGo.post(url);
        request.params("type", "question");
        request.addFileParams("file", files);
        request.tag(this);
        request.execute(new JsonCallback<Accessory>() {
            @Override
            public void onSuccess(Accessory accessory, Call call, Response response) {
                // All three must hold; any other reply, including a 200 with Success false, goes
                // to onFail without a message.
                if (response.code() == 200 && accessory != null && accessory.Success) {
                    loadObjectListener.onSuccess(accessory);
                } else {
                    loadObjectListener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable java.lang.Exception e) {
                super.onError(call, response, e);

                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "QuestionBaseFragment"));
            }
        });
    }


    /**
     * Posts the answer as JSON with questionId, description and the attachment list path under
     * fileList.
     */
    public void submitAnswer(@NonNull String questionId, String des, String questionName, ArrayList<String> path,
                             LoadObjectListener<BaseBean> loadObjectListener) {
        Map<String, Object> map = ParamsUtils.getMap();
        map.put("questionId", questionId);
        map.put("description", des);
        map.put("fileList", path);
        String url = "https://service.learning.example/QuestionRoom/QuestionRoom/AnswerSave";
        String json = JSON.toJSONString(map);
        PostRequest request = OkGo.post(url).upJson(json);
        request.tag(this);
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean moduleJson, Call call, Response response) {
                // The null check comes before the status check, so a non-200 reply that still
                // parsed passes the server's Msg to onFail, while an empty one does not.
                if (moduleJson == null) {
                    loadObjectListener.onFail(response);
                    return;
                }
                if (response.code() == 200) {
                    if (moduleJson.Success) {
                        loadObjectListener.onSuccess(moduleJson);
                    } else {
                        loadObjectListener.onFail(response, moduleJson.Msg);
                    }
                } else {
                    loadObjectListener.onFail(response, moduleJson.Msg);
                }

            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "QuestionBaseFragment"));
            }
        });
    }

    /**
     * answerId is sent as "replyId". replyAccountId and replyAccountAlias are each sent only when
     * they are non-null.
     */
    public void onReply(@NonNull String answerId, String replyAccountId, String replyAccountAlias, String content,
                        LoadObjectListener<BaseBean> loadObjectListener) {
        String url = "https://service.learning.example/qa/home/room/question/answer/replys/save";
        PostRequest request = OkGo.post(url);
        request.params("content", content)
                .params("replyId", answerId);
        // Tagging before the optional fields is harmless, since every parameter is collected
        // before execute sends the request.
        request.tag(this);
        if (replyAccountId != null) {
            request.params("replyAccountId", replyAccountId);
        }
        if (replyAccountAlias != null) {
            request.params("replyAccountAlias", replyAccountAlias);
        }
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean responeModel, Call call, Response response) {
                // A 200 with a null or unsuccessful bean and a non-200 reply both end in onFail
                // with the response only.
                if (response.code() == 200) {
                    if (responeModel == null || !responeModel.Success) {
                        loadObjectListener.onFail(response);
                    } else {
                        loadObjectListener.onSuccess(responeModel);
                    }
                } else {
                    loadObjectListener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "QuestionBaseFragment"));
            }
        });
    }

    /**
     * questionId is appended to the URL path, so "42" posts to .../updateclassic/42, and contents
     * go as the form field content.
     */
    public void onChoiceness(@NonNull String questionId, String contents, LoadObjectListener<BaseBean> loadObjectListener) {
        String url = "https://service.learning.example/qa/home/room/question/updateclassic/" + questionId;
        PostRequest request = OkGo.post(url).params("content", contents);
        request.tag(this);
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean moduleJson, Call call, Response response) {
                // Same order as the other calls: status first, then a non-null bean with Success
                // true.
                if (response.code() != 200) {
                    loadObjectListener.onFail(response);
                } else {
                    if (moduleJson == null || !moduleJson.Success) {
                        loadObjectListener.onFail(response);
                    } else {
                        loadObjectListener.onSuccess(moduleJson);
                    }
                }
            }
        });
    }
}
