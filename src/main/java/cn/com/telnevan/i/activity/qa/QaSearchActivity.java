/*
 * Searches questions by keyword using one RecyclerView for two jobs: it lists keyword tips for the
 * room while the user types and lists search results for the class after a submit. A search starts
 * from the search button, the IME search action, the Enter key or a tapped tip. Each text change
 * refetches tips and turns off pull-to-refresh and load-more, and a search turns them back on. The
 * keyword field holds the last searched term and decides whether a tip reply may replace the list.
 * searchSerial tags load-more requests so that a page fetched for an older search is dropped.
 */
package cn.com.telnevan.i.activity.qa;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.QaKeywordTitleAdapter;
import cn.com.telnevan.i.adapter.my_study.QuestionAnswerAdapter;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.QaSearchTips;
import cn.com.telnevan.i.bean.my_study.qa.QAModule;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.model.QaSearchModel;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.KeyboardUtils;
import cn.com.telnevan.i.view.LastInputEditText;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class QaSearchActivity extends BaseActivity {
    /**
     * 关键词
     */
    private String keyword;
    /**
     * View references, bound in initView.
     */
    LastInputEditText editText;
    MultiStatusLayout multiStatusLayout;
    TextView txtSearch;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerview;
    /**
     * Swapped into the same RecyclerView: tipAdapter for suggestions, searchAdapter for results.
     */
    private QaKeywordTitleAdapter tipAdapter;
    private QuestionAnswerAdapter searchAdapter;

    /**
     * clazzId scopes searches and roomId scopes tips; both come from intent extras, and an empty
     * value stops that request before it is sent.
     */
    private String clazzId;
    private String roomId;
    ImageView imgDelete;

    /**
     * Used for the first search and for next pages; tips go through a static method of the same
     * class instead.
     */
    private QaSearchModel model;
    /**
     * Results across pages; a successful new search clears it, and each next page appends to it.
     */
    private List<Question> questionList;
    /**
     * Counts searches sent, so a page requested for an earlier search is not appended.
     */
    private int searchSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_search);
        handleIntent();
        initView();
        questionList = new ArrayList<>();
        model = new QaSearchModel();
    }

    private void handleIntent() {
        clazzId = getIntent().getStringExtra("clazzId");
        roomId = getIntent().getStringExtra("roomId");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void finishView() {
        onBackPressed();
    }

    /**
     * Empty text is ignored. Any other text, including whitespace only, is searched as typed,
     * without trimming.
     */
    public void clickSearch() {
        String s = editText.getText().toString();
        if (TextUtils.isEmpty(s)) {
            return;
        }

        refreshKeywordSearch(s);
    }

    private void initView() {
        editText = (LastInputEditText) findViewById(R.id.edit_keyword);

        multiStatusLayout = (MultiStatusLayout) findViewById(R.id.multi_status_layout);
        txtSearch = (TextView) findViewById(R.id.txt_search);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        imgDelete= (ImageView) findViewById(R.id.img_delete);
        ///////////////////////////////////////////////////////////////////////////
        // 返回按钮
        ///////////////////////////////////////////////////////////////////////////
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishView();
            }
        });

        ///////////////////////////////////////////////////////////////////////////
        // 搜索按钮
        ///////////////////////////////////////////////////////////////////////////
        findViewById(R.id.txt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSearch();
            }
        });
        // The delete icon starts hidden; the text watcher shows it only while the field has text.
        imgDelete.setVisibility(View.GONE);
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which swaps in the tip adapter with an
                // empty list.
                editText.setText("");
            }
        });



        editText.setHint(R.string.str_qa_search_hint);
        ///////////////////////////////////////////////////////////////////////////
        // 监听enter 事件, 搜索关键字
        ///////////////////////////////////////////////////////////////////////////
        // 输入法 回车键
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clickSearch();
                    return true;
                }
                return false;
            }
        });
        // 键盘回车键
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter starts a search and is consumed, so it never reaches the edit text.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    clickSearch();
                    return true;
                }
                return false;
            }
        });

        ///////////////////////////////////////////////////////////////////////////
        // 监听 搜索词变化
        ///////////////////////////////////////////////////////////////////////////
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit requests tips, including setText from a tip click or the delete button.
            // That turns off refresh and load-more; tips show unless that text was searched since.
            @Override
            public void afterTextChanged(Editable s) {
                // 更新 搜索关键字提示
                requestKeywordTips(s.toString());
                if(TextUtils.isEmpty(s.toString())){
                    imgDelete.setVisibility(View.GONE);
                }else{
                    imgDelete.setVisibility(View.VISIBLE);
                }
            }
        });

        // Refresh and load-more stay off until a search turns them on.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 搜索 问答
                refreshKeywordSearch(keyword);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // 搜索 下一页
                requestKeywordSearchNext();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        tipAdapter = new QaKeywordTitleAdapter(this);
        tipAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
                // 设置 提示 的搜索词
                QaSearchTips.OptionBean bean = tipAdapter.getItemData(position);
                // A null tip (no data at that position) does nothing.
                if (bean != null) {
                    // setText fires the text watcher first, so a tip request starts before the
                    // search; its reply leaves the results shown.
                    editText.setText(bean.value);
                    clickSearch();

                }
            }
        });
        searchAdapter = new QuestionAnswerAdapter(this);
        searchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
                // 跳转 问答题目
                Question question = searchAdapter.getItemData(position);
                // A null item shows a toast instead of opening anything.
                if (question == null) {
                    showToast(R.string.has_no_question);
                    return;
                }
                // Both branches open QuestionAnswerActivity with the id and type; type 0 uses
                // request code 24 and any other type uses 21.
                if (question.type == 0) {
                    Intent intent = new Intent(QaSearchActivity.this, QuestionAnswerActivity.class);
                    intent.putExtra(AddQuestionActivity.KEY_QUESTIONID, question.QuestionId);
                    intent.putExtra(QuestionAnswerActivity.KEY_QA_TYPE, question.type);
                    startActivityForResult(intent, 24);

                } else {
                    Intent intent = new Intent(QaSearchActivity.this, QuestionAnswerActivity.class);
                    intent.putExtra(AddQuestionActivity.KEY_QUESTIONID, question.QuestionId);
                    intent.putExtra(QuestionAnswerActivity.KEY_QA_TYPE, question.type);
                    startActivityForResult(intent, 21);
                }
            }
        });
    }


    /**
     * Each edit lands here. Empty roomId or text shows an empty tip list without a request. The
     * spinner shows only when the text differs from the searched keyword, so typing "ab" after
     * searching "ab" triggers no loading screen. Replies compare against the field's value at
     * reply time, not at request time.
     */
    private void requestKeywordTips(final String keyword) {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(keyword)) {
            recyclerview.setAdapter(tipAdapter);
            tipAdapter.clear();
            return;
        }
        if (!keyword.equals(this.keyword)) {
            multiStatusLayout.showLoading();
        }
        QaSearchModel.requestKeywordTips(roomId,
                keyword, new JsonCallback<QaSearchTips>() {
                    @Override
                    public void onSuccess(QaSearchTips qaSearchTips, Call call, Response response) {
                        if (multiStatusLayout == null) {
                            return;
                        }
                        // Only a tip request for unsearched text clears the loading state, so it
                        // does not end a spinner that belongs to a running search for the same
                        // word.
                        if (!keyword.equals(QaSearchActivity.this.keyword)) {
                            multiStatusLayout.showContent();
                        }
                        // An unsuccessful tip response keeps whatever the list already showed.
                        // tips that come back after this text was searched (a tapped tip) must not cover the results
                        if (qaSearchTips != null && qaSearchTips.Success && !keyword.equals(QaSearchActivity.this.keyword)) {
                            // 关键字提示列表
                            recyclerview.setAdapter(tipAdapter);
                            tipAdapter.setData(qaSearchTips.options);
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        // On error the content view is shown whatever keyword was last searched.
                        multiStatusLayout.showContent();
                    }
                });
    }

    /**
     * 关键词搜索
     */
    private void refreshKeywordSearch(String keyword) {
        // Hides the keyboard and resets load-more, so a search whose paging had ended can page
        // again.
        KeyboardUtils.hideSoftInput(editText, this);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setLoadmoreFinished(false);
        // Empty class id or keyword only stops the refresh spinner, leaving the current list and
        // enabled refresh as they are.
        if (TextUtils.isEmpty(clazzId)
                || TextUtils.isEmpty(keyword)) {
            refreshLayout.finishRefresh();
            return;
        }
        multiStatusLayout.showLoading();
        // The keyword is recorded before the request so tip replies for it are ignored. The serial
        // bump voids pending pages: a page asked for under serial 3 is dropped once a new search
        // makes it 4.
        this.keyword = keyword;
        searchSerial++;
        model.requestKeywordSearch(clazzId,
                keyword, new JsonCallback<QAModule>() {
                    @Override
                    public void onSuccess(QAModule qaModule, Call call, Response response) {
                        refreshLayout.finishRefresh();
                        // An empty successful result shows the empty state but keeps the current
                        // adapter, which may still be the tip list.
                        if (qaModule.Success) {
                            questionList.clear();
                            questionList.addAll(qaModule.Data);
                            if (questionList.size() > 0) {
                                multiStatusLayout.showContent();
                                // The adapter is set on every non-empty result because tips may
                                // have replaced it.
                                recyclerview.setAdapter(searchAdapter);
                                searchAdapter.setData(questionList);
                            } else {
                                multiStatusLayout.showEmpty();
                            }
                        } else {
                            multiStatusLayout.showError();
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        refreshLayout.finishRefresh();
                        multiStatusLayout.showError();
                    }
                });
    }

    /**
     * 关键词搜索下一页
     */
    private void requestKeywordSearchNext() {
        // Captured now and compared when the reply arrives; the request itself carries no keyword.
        final int serial = searchSerial;
        model.requestKeywordSearchNext( new JsonCallback<QAModule>() {
            @Override
            public void onSuccess(QAModule qaModule, Call call, Response response) {
                // The load-more spinner stops for every reply, including stale or unsuccessful
                // ones.
                refreshLayout.finishLoadmore();
                if (qaModule.Success && serial == searchSerial) {
                    // An empty page marks paging finished, and load-more stays off until the next
                    // search resets it.
                    if(qaModule.Data.size() > 0){
                        questionList.addAll(qaModule.Data);
                        // The adapter receives the whole accumulated list, not just the new page.
                        searchAdapter.setData(questionList);
                    }else{
                        refreshLayout.setLoadmoreFinished(true);
                    }

                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                refreshLayout.finishLoadmore();
            }
        });
    }

}
