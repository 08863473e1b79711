/*
 * Shows a class's study report: the total score at the top and one expandable row per scoring
 * module, each of which loads its own table of scoring rules the first time it is opened. The
 * lazy-init hook calls getClassScoresData, and its success callback fills the total label and
 * hands the module list to initView. Tapping a row toggles its hidden panel, and opening it calls
 * getClassDetail, which either reuses a table already built for that refId or fetches one and
 * passes it to buildDetailBlock. buildDetailBlock adds a header through buildTitle and one
 * buildItem row per rule, while detailRefIdSet is the shared record of which refIds already have a
 * table.
 */
package cn.com.telnevan.i.fragment.my_study;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.my_study.FinishClassScore;
import cn.com.telnevan.i.bean.my_study.FinishClassScoreDetail;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.my_study.FinishClassScoreModel;
import cn.com.telnevan.i.utils.MathUtils;
import cn.com.telnevan.i.view.MultiStatusLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Response;

public class FinishClassScoreFragment extends BaseBackFragment{
    public static final String TOOLBAR_TITLE = "学习报告";
    public MultiStatusLayout multi_status_layout;//多种状态切换的view
    public Toolbar toolbar;
    public TextView totalScore_label;

    private static final String CLASSNAME = "className";
    private static final String CLAZZID = "clazzId";
    private static final String SCORE = "得分：";
    private static final String WEIGHT = "权重：";
    public LinearLayout layout_content;
    private String className;
    private FinishClassScoreModel model;
    private int clazzId;
    /**
     * Column headers for the detail table, in the order textView1 to textView4; the first column's
     * header is blank.
     */
    private String[] titles = {"", "学习过程数据", "权重", "得分"};
    /**
     * Holds the refIds whose detail table is already built into the current views. getClassDetail
     * skips the network call for these, and onDestroyView empties the set because the views
     * holding those tables are gone.
     */
    private Set<Integer> detailRefIdSet = new HashSet<>();


    /**
     * The class id and name travel in the arguments bundle so onCreateView can read them back
     * under the same keys.
     */
    public static SupportFragment newInstance(int classId, String className) {
        Bundle bundle = new Bundle();
        bundle.putInt(CLAZZID,classId);
        bundle.putString(CLASSNAME,className);
        FinishClassScoreFragment fragment = new FinishClassScoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scores, null);
        multi_status_layout = view.findViewById(R.id.multi_status_layout);
        toolbar = view.findViewById(R.id.toolbar);
        totalScore_label = view.findViewById(R.id.totalScore_label);
        layout_content = view.findViewById(R.id.layout_content);
        className =getArguments().getString(CLASSNAME);
        // A missing id falls back to 0, which is then sent as the class id in both requests.
        clazzId = getArguments().getInt(CLAZZID,0);
        initToolbarNav(toolbar, TOOLBAR_TITLE);
        // getClassScoresData and getClassDetail both use this model, so they depend on
        // onCreateView having run first.
        model = new FinishClassScoreModel();
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The report is requested when the lazy-init hook fires rather than in onCreateView.
        getClassScoresData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detailRefIdSet.clear();
    }

    /**
     * 获取学习报告
     */
    public void getClassScoresData() {
        showLoading();
        model.getClassScoresData(clazzId, new LoadObjectListener<FinishClassScore>() {
            @Override
            public void onSuccess(FinishClassScore data, Object... args) {
                // The total is formatted by MathUtils and wrapped in a font tag using the text_org
                // colour, so only the number after the label is coloured.
                String formatCommaAnd2Point = MathUtils.formatCommaAnd2Point(data.totalScore);
                totalScore_label.setText(Html.fromHtml("总分 ："+"<font color='"+getContext().getResources().getColor(R.color.text_org)+"'>"+formatCommaAnd2Point+"</font>"));
                // initView ignores a null or empty list, so in that case the content area stays as
                // it was.
                initView(data.scores);
                closeLoading();
            }

            @Override
            public void onFail(Response response, Object... args) {
                // On failure only the loading view is closed; the total label and the rows are
                // left unchanged.
                closeLoading();
            }
        });
    }


    /**
     * 构建条目列表
     * @param data
     */
    private void initView(List<FinishClassScore.ScoresBean> data) {
        // A null or empty list returns without touching layout_content, so any rows already shown
        // stay.
        if (data != null&&!data.isEmpty()) {
            // Earlier rows are cleared so that a repeated load does not append a second copy of
            // every module.
            layout_content.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.learning_report_item_view, null);
                TextView text_learning_details = view.findViewById(R.id.text_learning_details);//内容
                TextView text_learning_score = view.findViewById(R.id.text_learning_score);//得分
                String formatCommaAnd2Point = MathUtils.formatCommaAnd2Point(data.get(i).score);
                text_learning_score.setText(Html.fromHtml(SCORE+"<font color='"+getContext().getResources().getColor(R.color.text_org)+"'>"+formatCommaAnd2Point+"</font>"));
                TextView text_learning_max = view.findViewById(R.id.text_learning_max);
                TextView text_learning_weight = view.findViewById(R.id.text_learning_weight);//权重
                text_learning_weight.setText(Html.fromHtml(WEIGHT+"<font color='"+getContext().getResources().getColor(R.color.text_org)+"'>"+String.valueOf(data.get(i).weight)+"</font>"));
                text_learning_max.setText(Html.fromHtml("满分 ："+"<font color='"+getContext().getResources().getColor(R.color.text_org)+"'>"+String.valueOf(data.get(i).max)+"</font>"));
                text_learning_details.setText(String.valueOf(data.get(i).moduleName));
                //点单个条目展示详情
                View linear = view.findViewById(R.id.linear);
                // The bean is stored as the tag so the click handler can read its refId without
                // capturing the loop index.
                linear.setTag(data.get(i));
                linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // The panel and image are looked up from the clicked view's parent, so
                        // each row toggles only its own panel.
                        LinearLayout parent = (LinearLayout) v.getParent();
                        View ll_out = parent.findViewById(R.id.ll_out);
                        ImageView image = (ImageView) parent.findViewById(R.id.image);


                        // Opening a collapsed panel calls getClassDetail every time, which returns
                        // early for refIds already built. Collapsing only hides the panel and
                        // swaps the image resource.
                        if (ll_out.getVisibility() == View.GONE) {
                            ll_out.setVisibility(View.VISIBLE);
                            image.setImageResource(R.mipmap.tl);
                            getClassDetail(((FinishClassScore.ScoresBean) v.getTag()).refId, ll_out);
                        } else {
                            ll_out.setVisibility(View.GONE);
                            image.setImageResource(R.mipmap.tg);

                        }

                    }
                });
                layout_content.addView(view);
            }
        }
    }


    /**
     * 获取详情
     * @param v
     */
    private void getClassDetail(final int refId, final View v) {

        // Both child views sit inside this row's own panel, so loading is shown per row, apart
        // from the page-wide multi_status_layout.
        final View load = v.findViewById(R.id.loading_view);
        final View content = v.findViewById(R.id.content_view);
        load.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);

        // A refId that is already built still passes briefly through the loading state set above,
        // then shows the table already in the panel.
        if (detailRefIdSet.contains(refId)) {
            load.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            return;
        }
        model.getclazzDetail(clazzId, refId, new LoadObjectListener<FinishClassScoreDetail>() {
            @Override
            public void onSuccess(FinishClassScoreDetail data, Object... args) {
                // The refId is recorded only on success, so after a failed request the next
                // expansion tries again.
                detailRefIdSet.add(refId);
                buildDetailBlock(data,v);
                load.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(Response response, Object... args) {
                // A failure still switches the row back to its content view, which shows whatever
                // it held before. It also calls the page-level closeLoading.
                closeLoading();
                load.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * 构建详情
     * @param data
     * @param v
     */
    private void buildDetailBlock(FinishClassScoreDetail data,View v) {
        // A null panel, response or result leaves the panel untouched, without even the header
        // row.
        if (v == null || data == null) {
            return;
        }
        if (data.result == null) {
            return;
        }
        TextView textView = v.findViewById(R.id.learningreportfragment_text);
        textView.setText("计分规则 ："+data.result.description);
        LinearLayout detail_content = v.findViewById(R.id.detail_content);
        // Old rows are removed before the header is added, so the header comes first and
        // rebuilding never duplicates rows.
        detail_content.removeAllViews();
        buildTitle(detail_content);
        // A null or empty rule list leaves the table with only its header row.
        if (data.result.scoreRules == null) {
            return;
        }
        if (data.result.scoreRules.isEmpty()) {
            return;
        }
        int size = data.result.scoreRules.size();
        for (int position = 0; position < size; position ++) {
            buildItem(detail_content, data.result.scoreRules.get(position), position);
        }
    }

    /**
     * 构建子列表标题
     * @param layout
     */
    private void buildTitle(LinearLayout layout) {
        // Passing the layout as parent attaches the header row directly. buildItem instead
        // inflates a detached row and adds it itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.learn_listview_item_view_1, layout);
        TextView textView1 = view.findViewById(R.id.textView1);
        TextView textView2 = view.findViewById(R.id.textView2);
        TextView textView3 = view.findViewById(R.id.textView3);
        TextView textView4 = view.findViewById(R.id.textView4);

        textView1.setText(titles[0]);
        textView2.setText(titles[1]);
        textView3.setText(titles[2]);
        textView4.setText(titles[3]);

        view.setBackgroundResource(R.drawable.background_green_stroke_title);
    }


    /**
     * 构建子列表内容
     * @param layout
     * @param data
     * @param position
     */
    private void buildItem(LinearLayout layout, FinishClassScoreDetail.ResultBean.ScoreRulesBean data, int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.learn_listview_item_view_1, null);
        TextView textView1 = view.findViewById(R.id.textView1);
        TextView textView2 = view.findViewById(R.id.textView2);
        TextView textView3 = view.findViewById(R.id.textView3);
        TextView textView4 = view.findViewById(R.id.textView4);

        // Rows alternate backgrounds: positions 0, 2 and 4 get itme2, and positions 1, 3 and 5 get
        // itme1.
        if (position % 2 == 0) {
            view.setBackgroundResource(R.drawable.background_green_stroke_itme2);
        } else {
            view.setBackgroundResource(R.drawable.background_green_stroke_itme1);
        }
        // An empty name or detail string leaves the inflated layout's own text in that column.
        if (!TextUtils.isEmpty(data.name)) {
            textView1.setText(data.name);
        }

        if (!TextUtils.isEmpty(data.scoreDetails)) {
            textView2.setText(data.scoreDetails);
        }

        // The weight is converted to Double and passed through formatCommaAnd1Point. The score
        // uses formatCommaAnd2Point and is coloured with text_org like the other scores.
        textView3.setText(MathUtils.formatCommaAnd1Point(Double.valueOf(data.weight)));
        String formatCommaAnd2Point = MathUtils.formatCommaAnd2Point(data.score);
        textView4.setText(Html.fromHtml( "<font color='"+getContext().getResources().getColor(R.color.text_org)+"'>"+formatCommaAnd2Point+"</font>"));

        layout.addView(view);
    }

    /**
     * 显示加载视图
     */
    @Override
    public void showLoading() {
        // This is the page-wide loading state; per-row detail loading uses the row's own
        // loading_view instead.
        multi_status_layout.showLoading();
    }

    /**
     * 停止加载视图
     */
    @Override
    public void closeLoading() {
        multi_status_layout.stopLoading();
    }
}
