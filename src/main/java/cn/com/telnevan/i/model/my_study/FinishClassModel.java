/*
 * Loads the user's finished classes and the sub-classes of one class from the LMS server. Results
 * go through a LoadDataListener with three outcomes: onFail for an error or an unusable body,
 * onLoadAll for an empty list, and onSuccess with the list otherwise. Both requests are tagged
 * with this model.
 */
package cn.com.telnevan.i.model.my_study;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_study.FinishClassBean;
import cn.com.telnevan.i.bean.my_study.FinishClassChildBean;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.okhttp.JsonMapCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FinishClassModel extends BaseModel {
  public void loadClass(LoadDataListener<FinishClassBean> listener) {
    // The query asks for page 1 with up to 1000 entries, so the whole list comes back in one
    // response and no further pages are requested.
    String url = "https://api.example/lms/home/my/clazzes/list/1?__ajax=true&_closed=true&pageCount=1000";
    GetRequest request = OkGo.get(url);
    request.tag(this).execute(new JsonMapCallback<FinishClassBean>(FinishClassBean.class) {
      @Override
      public void onSuccess(List<FinishClassBean> body, Call call, Response response) {
        if (body == null) {
          listener.onFail(response);
        } else if (body.size() == 0) {
          listener.onLoadAll();
        } else {
          listener.onSuccess(body);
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

  public void loadClassChild(int moduleID, LoadDataListener<FinishClassChildBean.ClazzesBean> listener) {
    String url = "https://api.example/lms/home/my/clazzes/subclazzes/%d/json";
    // replace swaps every "%d" for the id, so a moduleID of 42 gives .../subclazzes/42/json.
    url = url.replace("%d", "" + moduleID);
    GetRequest request = OkGo.get(url);
    request.tag(this).execute(new JsonCallback<FinishClassChildBean>() {
      @Override
      public void onSuccess(FinishClassChildBean body, Call call, Response response) {
        // The body must be non-null, flagged Success and carry a clazzes list. Only then does the
        // list size choose between onLoadAll and onSuccess.
        if (body != null && body.Success && body.clazzes != null) {
          if (body.clazzes.size() == 0) {
            listener.onLoadAll();
          } else {
            listener.onSuccess(body.clazzes);
          }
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
