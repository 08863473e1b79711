/*
 * Serves the question search screen with two kinds of request. Keyword tips are a static, untagged
 * GET whose URL is built by formatting the encoded keyword and room id into a template. Searches
 * share the clazzId, keyword and page fields. requestKeywordSearch sets them and resets the page,
 * and requestKeywordSearchNext moves the page forward. requestSearch reads these fields only when
 * it is called, so a next-page call made before any first search sends null class and keyword
 * values.
 */
package cn.com.telnevan.i.model;

import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.QaSearchTips;
import cn.com.telnevan.i.bean.my_study.qa.QAModule;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 问答搜索：关键字提示，以及按关键字分页搜索问题。
 * 记住上一次搜索的班级和关键字，下一页沿用它们。页码从1开始，每页10条。
 */
public class QaSearchModel extends BaseModel {

    private String clazzId;
    private String keyword;
    private int page = 1;
    private int pageCount = 10;

    /**
     * 关键字提示，回复 {Success, options:[{value}]}
     */
    public static void requestKeywordTips(String roomId, String keyword, JsonCallback<QaSearchTips> callback) {
        // The format arguments go in template order, keyword first and then roomId, and both are
        // URL-encoded; a null value is sent as an empty string.
        String url = String.format(Urls.URL_QA_KEYWORD_TIPS, encode(keyword), encode(roomId));
        OkGo.get(url).execute(callback);
    }

    /**
     * 搜索第一页，回复 {Success, Data:[Question]}
     */
    public void requestKeywordSearch(String clazzId, String keyword, JsonCallback<QAModule> callback) {
        this.clazzId = clazzId;
        this.keyword = keyword;
        page = 1;
        requestSearch(callback);
    }

    /**
     * 上一次搜索的下一页；请求失败时页码退回，再次加载更多时重新请求这一页
     */
    public void requestKeywordSearchNext(final JsonCallback<QAModule> callback) {
        // page is advanced before the request is built, because requestSearch reads the field; for
        // example, after page 2 this sends page 3 and remembers 3.
        final int requestedPage = ++page;
        requestSearch(new JsonCallback<QAModule>() {
            @Override
            public void onSuccess(QAModule qaModule, Call call, Response response) {
                // A reply with Success false counts as a failure. The rollback happens only if
                // page still equals the requested page, so a new first search that reset page to 1
                // while page 3 was pending is not pushed down to 0.
                if (!qaModule.Success && page == requestedPage) page--;
                callback.onSuccess(qaModule, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (page == requestedPage) page--;
                callback.onError(call, response, e);
            }
        });
    }

    private void requestSearch(JsonCallback<QAModule> callback) {
        GetRequest request = OkGo.get(Urls.URL_QA_SEARCH);
        request.tag(this);
        request.params("which", "all")
                .params("clazzId", clazzId)
                .params("keywords", keyword)
                .params("page", page)
                .params("limit", pageCount);
        request.execute(callback);
    }

    private static String encode(String value) {
        try {
            // On the unlikely UnsupportedEncodingException the raw value is used; for a null value
            // that means null is returned.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
