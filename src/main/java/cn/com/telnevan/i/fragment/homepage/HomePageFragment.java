/*
 * Drives the home screen: a search bar that fades in as the page scrolls, an auto-turning banner,
 * and a vertical layout to which course and news blocks are appended. Loading starts through the
 * presenter's start method, and results come back through showBanner, initCourse, showNews and
 * closeLoading. block_list records every block view inserted, so that pull-to-refresh and an exam
 * change can remove the old blocks before new ones arrive. oldType holds the exam name the page
 * last loaded for, and onResume compares it with the saved preference to decide whether to reload.
 * Banner, block and button clicks each open an activity or post an RxBus event.
 */
package cn.com.telnevan.i.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.CoursePresentationActivity;
import cn.com.telnevan.i.activity.CourseSearchActivity;
import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.NewInformationListActivity;
import cn.com.telnevan.i.activity.SelectExamActivity;
import cn.com.telnevan.i.activity.WebViewActivity;
import cn.com.telnevan.i.base.BaseLazyMainFragment;
import cn.com.telnevan.i.bean.BannerData;
import cn.com.telnevan.i.bean.InformationBean;
import cn.com.telnevan.i.bean.products.ClassInfo;
import cn.com.telnevan.i.bean.products.GroupProductBean;
import cn.com.telnevan.i.contract.HomePageContract;
import cn.com.telnevan.i.event.MainPageTabChangeEvent;
import cn.com.telnevan.i.holder.BannerImageHolderView;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.presenter.HomePagePresenter;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ScreenUtils;
import cn.com.telnevan.i.view.BeautifyWhiteSearchView;
import cn.com.telnevan.i.view.HomePageCourseBlock;
import cn.com.telnevan.i.view.HomePageInformationBlock;
import cn.com.telnevan.i.view.JudgeSlideScrollView;
import cn.com.telnevan.i.view.MultiStatusLayout;
import cn.com.telnevan.i.view.VerticalSwipeRefreshLayout;
import cn.com.telnevan.i.view.ratiolayout.RatioFrameLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePageFragment extends BaseLazyMainFragment
        implements HomePageContract.View, OnItemClickListener, HomePageCourseBlock.CourseBlockCallback {

    /**
     * Key handed to setRxSubscription in onCreateView together with the status layout.
     */
    public static final String RXBUS_EVENT_TYPE = "HomePageFragment";
    public static final String RXBUS_EVENT_BANNNER = "HomePageFragmentBanner";
    public static final String RXBUS_EVENT_COURSE = "HomePageFragmentCourse";

    private BeautifyWhiteSearchView searchView;
    public FrameLayout searchLayout;
    public ConvenientBanner convenientBanner;
    public RatioFrameLayout ratioFrameLayout;
    public JudgeSlideScrollView scrollview;
    public PercentRelativeLayout layout_navigation;
    public RelativeLayout home_page_navigation_1;
    public RelativeLayout home_page_navigation_2;
    public RelativeLayout home_page_navigation_3;
    public LinearLayout home_page_main_layout;
    /**
     * Block views currently inside home_page_main_layout; each reload removes exactly these views
     * and then empties the list, leaving the static header views in place.
     */
    private ArrayList<View> block_list = new ArrayList<>();
    private HomePageContract.Presenter mPresenter;
    /**
     * Holds the banner entries shown, so a banner click position indexes the same data the banner
     * was built from.
     */
    private List<BannerData> list_banner;
    public MultiStatusLayout multi_status_layout;
    public VerticalSwipeRefreshLayout refresh_layout;

    public TextView tv_notice;
    public TextView tv_new;
    public TextView tv_select;
    public ImageView iv_search;

    /**
     * Exam name read when the fragment is constructed; onResume reloads whenever the stored name
     * no longer matches, then updates this value.
     */
    private String oldType = EduSharedPreferences.getSelectExamName();




    /**
     * Attaches an empty argument Bundle; no state is passed in.
     */
    public static HomePageFragment newInstance() {
        HomePageFragment fragment = new HomePageFragment();

        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        initView(view);
        // The search bar starts fully transparent and becomes visible only through the scroll
        // listener below.
        searchLayout.setAlpha(0);
        // The fade distance is a third of the full display height, e.g. 1920 px gives 640, so
        // scrollY 320 sets alpha 0.5 and anything past 640 is clamped to 1.
        int bannerHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        int distance = bannerHeight / 3;
        scrollview.setOnScrollListener(new JudgeSlideScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY, int change) {
                float ratio = scrollY * 1.0f / distance;
                ratio = ratio > 1 ? 1 : ratio;
                searchLayout.setAlpha(ratio);
            }
        });

        // Created before the presenter exists so that showBanner and onItemClick never see a null
        // list after view creation.
        list_banner = new ArrayList<>();

        // Retry on the error or empty state simply reruns the presenter's load.
        multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.start();
            }
        });

        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);

        // The presenter is not stored here; mPresenter is only assigned in setPresenter, and every
        // later mPresenter call depends on that assignment.
        new HomePagePresenter(this);

        return view;
    }

    /**
     * Binds every view field; onCreateView calls it before touching searchLayout or scrollview.
     */
    private void initView(View root){

        scrollview = (JudgeSlideScrollView) root.findViewById(R.id.scrollview);
        convenientBanner = (ConvenientBanner) root.findViewById(R.id.home_page_convenientBanner);
        ratioFrameLayout = root.findViewById(R.id.ratioFrameLayout);
        searchLayout = root.findViewById(R.id.home_appbar);
        layout_navigation  = (PercentRelativeLayout) root.findViewById(R.id.layout_navigation);
        home_page_navigation_1 = (RelativeLayout) root.findViewById(R.id.home_page_navigation_1);
        home_page_navigation_2 = (RelativeLayout) root.findViewById(R.id.home_page_navigation_2);
        home_page_navigation_3 = (RelativeLayout) root.findViewById(R.id.home_page_navigation_3);

        home_page_main_layout = (LinearLayout) root.findViewById(R.id.home_page_main_layout);
        refresh_layout = (VerticalSwipeRefreshLayout) root.findViewById(R.id.refresh_layout);

        multi_status_layout = root.findViewById(R.id.multi_status_layout);

        tv_notice = (TextView) root.findViewById(R.id.tv_notice);
        tv_new = (TextView) root.findViewById(R.id.tv_new);
        iv_search = root.findViewById(R.id.iv_search);
        tv_select = (TextView) root.findViewById(R.id.tv_select);

        root.findViewById(R.id.txt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSearchView();
            }
        });
    }


    public void toSearchView(){

        Intent intent = new Intent(getActivity(), CourseSearchActivity.class);
        startActivity(intent);

    }

    /**
     * Resumes banner auto-turn every 5000 ms, which onPause stops again. Setting the notice view
     * as selected is what a TextView needs to run marquee scrolling.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (convenientBanner != null) {
            convenientBanner.startTurning(5000);
        }
        if (tv_notice!=null){
            tv_notice.setSelected(true);
        }
        // With no exam chosen yet, the selection screen is opened, but the rest of onResume still
        // runs with the empty name.
        if (TextUtils.isEmpty(EduSharedPreferences.getSelectExamName())){
            startActivity(new Intent(getActivity(), SelectExamActivity.class));
        }
        // A different exam was picked since the last load, so the page reloads and the old blocks
        // are dropped, with oldType updated so this runs once per change.
        if (!oldType.equals(EduSharedPreferences.getSelectExamName())){
            mPresenter.start();
            for (View view : block_list) {
                home_page_main_layout.removeView(view);
            }
            block_list.clear();
            oldType=EduSharedPreferences.getSelectExamName();
        }
        tv_select.setText(EduSharedPreferences.getSelectExamName());
        // Logged-in users see the search icon; otherwise the view that opens login or registration
        // is shown instead.
        if (LoginUtil.isLogin()){
            tv_new.setVisibility(View.GONE);
            iv_search.setVisibility(View.VISIBLE);
        }else {
            tv_new.setVisibility(View.VISIBLE);
            iv_search.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (convenientBanner != null) {
            convenientBanner.stopTurning();
        }
    }

    /**
     * Releases the presenter and forgets the block views, which go away with the destroyed view
     * hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

        if (block_list != null) {
            block_list.clear();
        }
    }

    /**
     * Runs on the base class's lazy first display: wires the remaining listeners, then starts the
     * first load.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Pull-to-refresh reloads and removes the current blocks, the same sequence onResume uses
        // after an exam change.
        refresh_layout.setOnRefreshListener(() -> {
            mPresenter.start();
            for (View view : block_list) {
                home_page_main_layout.removeView(view);
            }
            block_list.clear();
        });
        tv_new.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), LoginOrRegisterActivity.class);
            // Opens the login/register screen with a boolean extra "data" set to true.
            intent.putExtra("data", true);
            startActivity(intent);
        });
          iv_search.setOnClickListener(v->{
                startActivity(new Intent(getActivity(), CourseSearchActivity.class));
          });
          tv_select.setOnClickListener(v->{
              startActivity(new Intent(getActivity(), SelectExamActivity.class));
          });
        mPresenter.start();
    }

    @Override
    public void setPresenter(HomePageContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * A null status layout means the view is not present, so the result is ignored.
     */
    @Override
    public void showBanner(List<BannerData> banner) {

        if (multi_status_layout == null) {
            return;
        }
        multi_status_layout.showContent();

        // A null list hides the banner frame, clears the stored entries and stops here. An empty
        // list also hides the frame but continues, so the banner is given zero pages and
        // list_banner ends up empty.
        if (banner == null || (banner != null && banner.size() == 0)) {

            ratioFrameLayout.setVisibility(View.GONE);
            if (banner == null) {
                list_banner.clear();
                return;
            }

        } else {
            ratioFrameLayout.setVisibility(View.VISIBLE);
        }

        // The stored list is refilled before setPages, keeping click positions in step with the
        // pages shown.
        list_banner.clear();
        list_banner.addAll(banner);
        convenientBanner.setPages(
                new CBViewHolderCreator<BannerImageHolderView>() {
                    @Override
                    public BannerImageHolderView createHolder() {
                        return new BannerImageHolderView();
                    }
                }, banner)
                //设置指示器的图标
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setOnItemClickListener(this);
    }

    /**
     * The course block is built first; the notice line then shows product.timeData, or is hidden
     * when the product is null or that text is empty.
     */
    @Override
    public void initCourse(GroupProductBean product) {
        initCourseBlock(product);
        if (product == null || TextUtils.isEmpty(product.timeData)) {
            tv_notice.setVisibility(View.GONE);
        } else {
            tv_notice.setVisibility(View.VISIBLE);
            tv_notice.setText(product.timeData);
        }

    }

    @Override
    public void showNews(List<InformationBean.InformationD.InformationData> list) {
        initNewsBlock(list);
    }


    /**
     * Stops the pull-to-refresh spinner once the presenter finishes.
     */
    @Override
    public void closeLoading() {
        refresh_layout.setRefreshing(false);
    }


    /**
     * 初始化课程模块
     *
     * @param product
     */
    private void initCourseBlock(GroupProductBean product) {
        if (multi_status_layout == null) {
            return;
        }

        if (product == null || (product != null && (product.tryCourse == null || (product.tryCourse != null && product.tryCourse.size() == 0)))) {
            return;
        } else {
            multi_status_layout.showContent();
        }
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_page_course_block, home_page_main_layout, false);
        home_page_main_layout.addView(view);

        // Each item gets a third of the screen width, e.g. 1080 px gives 360.
        HomePageCourseBlock block = new HomePageCourseBlock(view, ScreenUtils.getScreenWidth(getContext()) / 3, this);
        block.init(product);

        // Recorded so the next reload can remove this view.
        block_list.add(view);
    }


    /**
     * Builds the news block from the same layout resource as the course block.
     */
    private void initNewsBlock(List<InformationBean.InformationD.InformationData> list) {
        if (multi_status_layout == null) {
            return;
        }

        // An empty news list shows the empty state only when no block has been added yet, so a
        // page that already holds a course block keeps showing content.
        if (list == null || list.size() == 0) {
            if (block_list.size() == 0) {
                multi_status_layout.showEmpty();
            }
            return;

        } else {
            multi_status_layout.showContent();
        }
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_page_course_block, home_page_main_layout, false);
        home_page_main_layout.addView(view);
        HomePageInformationBlock block = new HomePageInformationBlock(view, ScreenUtils.getScreenWidth(getContext()) / 3, this);
        block.init(list);

        block_list.add(view);
    }


    /**
     * position indexes list_banner, filled in showBanner. SkipType "1" opens the course
     * presentation with the banner's ids, "0" opens the web view at LinkUrl, and any other value
     * does nothing.
     */
    @Override
    public void onItemClick(int position) {

        if (list_banner == null) {
            return;
        }

        BannerData banner = list_banner.get(position);
        if (banner == null) {
            return;
        }
        if ("1".equals(banner.SkipType)) {

            Intent intent = new Intent(getActivity(), CoursePresentationActivity.class);
            intent.putExtra("EXTRA_CLASS_GRADE_ID", banner.ClassGradeId);
            intent.putExtra("EXTRA_ROOM_TYPE_ID", banner.RoomTypeId);
            // Type is turned into a String extra by concatenating it with an empty string.
            intent.putExtra("EXTRA_TYPE", banner.Type + "");
            startActivity(intent);
        } else if ("0".equals(banner.SkipType)) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", banner.LinkUrl);
            startActivity(intent);
        }

    }

    /**
     * Posts a MainPageTabChangeEvent with tab index 1 on the default RxBus instance.
     */
    @Override
    public void onMoreClick(GroupProductBean group) {

        //跳转课程页面
        RxBus.getDefault().post(new MainPageTabChangeEvent(1));

    }

    /**
     * Sends a "CourseDetails" analytics event carrying the course name and class grade id, then
     * opens the course presentation.
     */
    @Override
    public void onBlockItemClick(ClassInfo info) {


        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("product_name", info.CourseName);
        maps.put("product_id", info.ClassGradeId);
        MobclickAgent.onEvent(getContext(), "CourseDetails", maps);

        Intent intent = new Intent(getActivity(), CoursePresentationActivity.class);

        intent.putExtra("EXTRA_CLASS_GRADE_ID", info.ClassGradeId);
        // ClassTypeID fills the same room-type extra key that banner clicks fill with RoomTypeId.
        intent.putExtra("EXTRA_ROOM_TYPE_ID", info.ClassTypeID);
        intent.putExtra("EXTRA_TYPE", info.Type + "");
        startActivity(intent);
    }

    /**
     * Opens the full news list screen.
     */
    @Override
    public void onNewsMore() {
        startActivity(new Intent(getContext(), NewInformationListActivity.class));
    }

    /**
     * A news item opens in the web view, with FileName as the url and Title as the page title.
     */
    @Override
    public void onNewsItemClick(InformationBean.InformationD.InformationData newsInfo) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", newsInfo.FileName);
        intent.putExtra("title", newsInfo.Title);
        startActivity(intent);
    }

}
