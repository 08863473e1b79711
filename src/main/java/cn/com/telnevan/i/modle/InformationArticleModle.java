/*
 * Loads one page of articles from a caller-supplied URL and sorts the reply into three listener
 * outcomes. Network errors are posted on the RxBus instead of reaching the listener.
 */
package cn.com.telnevan.i.modle;

import android.support.annotation.Nullable;

import cn.com.telnevan.i.base.BaseModle;
import cn.com.telnevan.i.bean.Article;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.okhttp.JsonMapCallback;
import cn.com.telnevan.i.utils.RxBus;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InformationArticleModle extends BaseModle {
    public InformationArticleModle() {
    }

    public void loadData(String url, final LoadDataListener listener) {
        GetRequest quest = OkHttpUtils.get(url);
        quest.execute(new JsonMapCallback<Article>(Article.class) {
            @Override
            public void onSuccess(List<Article> articles, Call call, Response response) {
                // A null list means the body could not be read as a list and counts as failure. An
                // empty list calls onLoadAll to signal there is nothing more to page in.
                if (articles == null) {
                    listener.onFail(response);
                } else if (articles.size() == 0) {
                    listener.onLoadAll();
                } else {
                    listener.onSuccess(articles);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "InformationPageFragment"));
            }
        });
        list.add(quest);
    }
}
