/*
 * Runs three list queries over okgo (hot words, keyword suggestions, paged search) and keeps a
 * local search history in greenDAO. Every network query goes through DataListCallback, which
 * parses a {Success, Data} reply and calls onSuccess for a non-empty list, onLoadAll for an empty
 * or missing list, and onFail for a failed or unparseable reply. The history methods treat a
 * larger Id as more recent. addHistory relies on deleteHistory and on a trim query to keep
 * keywords unique and at most MAX_HISTORY in number.
 */
package cn.com.telnevan.i.model;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.CourseKeywordTitle;
import cn.com.telnevan.i.bean.new_course.NewCourseBean;
import cn.com.telnevan.i.dao.CourseSearchHistory;
import cn.com.telnevan.i.gen.CourseSearchHistoryDao;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.utils.Urls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 课程搜索Model：热门搜索、关键字联想、分页搜索，以及搜索历史（greenDAO，最近的在前）
 */
public class CourseSearchModel extends BaseModel {

    /**
     * Caps both the rows kept by addHistory and the rows returned by getHistory.
     */
    private static final int MAX_HISTORY = 10;
    private static final int KEYWORD_TITLE_COUNT = 10;
    /**
     * Sent as "limit" with every search page.
     */
    public static final int SEARCH_PAGE_COUNT = 10;

    /**
     * 热门搜索词，回复 {Success, Data:[String]}
     */
    public void requestHotSearch(final LoadDataListener<String> listener) {
        GetRequest request = OkGo.get(Urls.URL_HOT_SEARCH);
        request.tag(this);
        // The selected project comes from the "select_exam_id" preference and is read at each
        // call.
        request.params("projectId", EduSharedPreferences.getValue("select_exam_id"), new boolean[0]);
        request.execute(new DataListCallback<>(String.class, listener));
    }

    /**
     * 关键字联想，回复 {Success, Data:[ProductItem]}
     */
    public void requestKeywordTitle(String keyword, final LoadDataListener<CourseKeywordTitle.ProductItem> listener) {
        // The URL format is filled with 1, KEYWORD_TITLE_COUNT and two empty strings; the keyword
        // travels as a separate query parameter.
        String url = String.format(Urls.URL_KEYWORD_TITLE, 1, KEYWORD_TITLE_COUNT, "", "");
        GetRequest request = OkGo.get(url);
        request.tag(this);
        request.params("keyword", keyword, new boolean[0]);
        request.execute(new DataListCallback<>(CourseKeywordTitle.ProductItem.class, listener));
    }

    /**
     * 按关键字搜索课程，page 从1开始，回复 {Success, Data:[NewCourseBean]}，空列表表示没有更多
     */
    public void requestSearchResult(String keyword, int page, final LoadDataListener<NewCourseBean> listener) {
        GetRequest request = OkGo.get(Urls.URL_SEARCH_KEYWORD);
        request.tag(this);
        request.params("keyWord", keyword, new boolean[0]);
        request.params("projectId", EduSharedPreferences.getValue("select_exam_id"), new boolean[0]);
        // page starts at 1 and is sent alongside limit = SEARCH_PAGE_COUNT.
        request.params("page", page, new boolean[0]);
        request.params("limit", SEARCH_PAGE_COUNT, new boolean[0]);
        request.execute(new DataListCallback<>(NewCourseBean.class, listener));
    }

    private CourseSearchHistoryDao historyDao() {
        // The DAO is fetched from the application's DaoSession on each call; nothing is cached in
        // this model.
        return BaseApplication.getInstance().getDaoSession().getCourseSearchHistoryDao();
    }

    /**
     * 搜索历史（本地数据库），最近的在前
     */
    public List<String> getHistory() {
        List<String> list = new ArrayList<>();
        // Descending Id with limit MAX_HISTORY returns at most the 10 newest keywords.
        for (CourseSearchHistory history : historyDao().queryBuilder()
                .orderDesc(CourseSearchHistoryDao.Properties.Id).limit(MAX_HISTORY).list()) {
            list.add(history.getKeyword());
        }
        return list;
    }

    /**
     * 记一条搜索历史：已有的移到最前，最多保留 MAX_HISTORY 条
     */
    public void addHistory(String keyword) {
        // Deleting the keyword before inserting it moves a repeated keyword to the front instead
        // of duplicating it. For example, [b, a] plus a gives [a, b], because the new a gets a
        // larger Id.
        deleteHistory(keyword);
        historyDao().insert(new CourseSearchHistory(null, keyword));
        // offset(MAX_HISTORY) skips the 10 newest rows. SQLite accepts OFFSET only after a LIMIT,
        // so Integer.MAX_VALUE keeps every older row. With 11 rows, one row is returned and
        // deleted.
        List<CourseSearchHistory> older = historyDao().queryBuilder()
                .orderDesc(CourseSearchHistoryDao.Properties.Id).offset(MAX_HISTORY).limit(Integer.MAX_VALUE).list();
        if (older.size() > 0) {
            historyDao().deleteInTx(older);
        }
    }

    public void deleteHistory(String keyword) {
        // A bulk delete removes matching rows in SQL only and leaves any cached entities in the
        // DAO's identity scope.
        historyDao().queryBuilder().where(CourseSearchHistoryDao.Properties.Keyword.eq(keyword))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // Clearing the identity scope stops later loads from returning cached copies of rows that
        // are gone.
        historyDao().detachAll();
    }

    public void clearHistory() {
        // Removes every history row.
        historyDao().deleteAll();
    }

    /**
     * 解析 {Success, Data:[...]}：失败 onFail，空列表 onLoadAll
     */
    private static class DataListCallback<T> extends JsonCallback<String> {
        private Class<T> clazz;
        private LoadDataListener<T> listener;

        DataListCallback(Class<T> clazz, LoadDataListener<T> listener) {
            // The base callback is asked for raw text; this class parses it with fastjson.
            super(String.class);
            this.clazz = clazz;
            this.listener = listener;
        }

        @Override
        public void onSuccess(String s, Call call, Response response) {
            List<T> list;
            try {
                JSONObject json = JSON.parseObject(s);
                // A reply that parses to null, or whose "Success" is missing or false, is reported
                // through onFail.
                if (json == null || !json.getBooleanValue("Success")) {
                    listener.onFail(response);
                    return;
                }
                // Data is converted to a List of clazz. Malformed JSON or mismatched types land in
                // the catch block and are reported as failures.
                list = JSON.parseArray(json.getString("Data"), clazz);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(response);
                return;
            }
            // A null or empty Data list means no more items, for example a search page past the
            // last result.
            if (list == null || list.size() == 0) {
                listener.onLoadAll();
            } else {
                listener.onSuccess(list);
            }
        }

        @Override
        public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
            // Network errors skip parsing entirely; response may be null.
            super.onError(call, response, e);
            listener.onFail(response);
        }
    }
}
