/*
 * Fetches a class's score summary and its per-module score details from the LMS server, each
 * parsed into its own bean. Each method passes the bean to onSuccess only when its Success flag is
 * set. A false flag or a transport error goes to onFail with the response.
 */
package cn.com.telnevan.i.model.my_study;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_study.FinishClassScore;
import cn.com.telnevan.i.bean.my_study.FinishClassScoreDetail;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class FinishClassScoreModel extends BaseModel {

  public void getClassScoresData(int clazzId, LoadObjectListener<FinishClassScore> listener) {
    String url = "https://api.example/lms/home/my/clazz/%d/scores/json";
    // The id is filled in by plain text replacement rather than String.format; a clazzId of 12
    // yields .../clazz/12/scores/json.
    url = url.replace("%d", "" + clazzId);
    GetRequest request = OkGo.get(url);
    request.tag(this).execute(new JsonCallback<FinishClassScore>(FinishClassScore.class) {
      @Override
      public void onSuccess(FinishClassScore finishClassScore, Call call, Response response) {
        if (finishClassScore.Success) {
          listener.onSuccess(finishClassScore);
        } else {
          listener.onFail(response);
        }
      }

      @Override
      public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
        super.onError(call, response, e);
        e.printStackTrace();
        listener.onFail(response);
      }
    });
  }

  public void getclazzDetail(int clazzId, int moduleId, LoadObjectListener<FinishClassScoreDetail> listener) {
    // Two distinct markers let each id be inserted on its own: clazzId 12 and moduleId 5 give
    // .../clazz/12/score/module/details/5/json. Because replace changes every occurrence, the
    // fixed text must not contain another "%d" or "%r".
    String url = "https://api.example/lms/home/my/clazz/%d/score/module/details/%r/json";
    url = url.replace("%d", "" + clazzId);
    url = url.replace("%r", "" + moduleId);
    GetRequest request = OkGo.get(url);
    request.tag(this).execute(new JsonCallback<FinishClassScoreDetail>(FinishClassScoreDetail.class) {
      @Override
      public void onSuccess(FinishClassScoreDetail finishClassScoreDetail, Call call, Response response) {
        if (finishClassScoreDetail.Success) {
          listener.onSuccess(finishClassScoreDetail);
        } else {
          listener.onFail(response);
        }
      }

      @Override
      public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
        super.onError(call, response, e);
        e.printStackTrace();
        listener.onFail(response);
      }
    });
  }
}
