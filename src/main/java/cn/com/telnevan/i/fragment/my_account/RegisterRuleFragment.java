/*
 * Downloads the service agreement page and shows its heading and body as styled text. The request
 * starts in initView once the views are found. A loading dialog opens on subscribe and closes on
 * both success and error, and results are delivered on the main thread so the TextViews can be
 * updated.
 */
package cn.com.telnevan.i.fragment.my_account;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.utils.DialogUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okrx.RxAdapter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 网络服务使用协议
 */

public class RegisterRuleFragment extends BaseBackFragment {

    private TextView mRule;
    private TextView mTitle;

    private static final String URL = "http://app.example/agreement/";

    public static RegisterRuleFragment newInstance() {
        Bundle args = new Bundle();
        RegisterRuleFragment fragment = new RegisterRuleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regsiter_rule, null);
        initView(view);
        return view;
    }

    private void initView(View view) {

        mRule = (TextView) view.findViewById(R.id.text_view_rule);
        mTitle = (TextView) view.findViewById(R.id.text_view_rule_title);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        initToolbarNav(toolbar, "服务使用协议");

        OkGo.get(URL)
                .getCall(new StringConvert(), RxAdapter.<String>create())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        DialogUtils.showLoadingDialog(getContext());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        //response 就是最终解析完成的数据
                        Document document = Jsoup.parse(response);
                        // Selects every section element; the later h2 and article selections
                        // search inside all of them and html() joins what they find, so several
                        // sections give joined text.
                        Elements elements = document.select("section");

                        // Only the inner HTML of the headings is taken, so it is wrapped in h2
                        // again to keep heading styling in Html.fromHtml.
                        mTitle.setText(Html.fromHtml("<h2>"+elements.select("h2").html()+"</h2>"));

                        mRule.setText(Html.fromHtml(elements.select("article").html()));

                        DialogUtils.disMissLoadingDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Closes the dialog before the toast, so a failed download does not leave
                        // it on screen.
                        DialogUtils.disMissLoadingDialog();
                        throwable.printStackTrace();
                        showToast(R.string.load_error_msg);
                    }
                });
    }

}
