/*
 * Shows one course product's detail page and lets the user pick a province or college and the
 * courses to take. The presenter is handed in through setPresenter, and onResume calls start while
 * no product is loaded. The presenter then answers with initProduct, which fills the header,
 * banner, tab pager, badge, tags, gifts, pledges and countdown. For type 2 products it also asks
 * for college data, and loadCollegesDataResult uses that data to compute the default selection and
 * price or to rebuild the class-list page. The selection popup writes back into the shared
 * selectArea and list_select, which the share menu and the class-list HTML read later.
 */
package cn.com.telnevan.i.fragment.homepage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.CoursePresentationActivity;
import cn.com.telnevan.i.adapter.EvaluationAdapter;
import cn.com.telnevan.i.adapter.TeacherAdapter;
import cn.com.telnevan.i.adapter.new_course.CnAdapter;
import cn.com.telnevan.i.adapter.new_course.ZsAdapter;
import cn.com.telnevan.i.annotation.OnLogin;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.base.BaseFragmentPagerAdapter;
import cn.com.telnevan.i.bean.BannerData;
import cn.com.telnevan.i.bean.products.Colleges;
import cn.com.telnevan.i.bean.products.CollegesBean;
import cn.com.telnevan.i.bean.products.CourseInfo;
import cn.com.telnevan.i.bean.products.CourseType;
import cn.com.telnevan.i.bean.products.LikeResult;
import cn.com.telnevan.i.bean.products.ProductDetailBean;
import cn.com.telnevan.i.bean.products.ProductNew;
import cn.com.telnevan.i.bean.products.SingleClassBean;
import cn.com.telnevan.i.contract.CoursePresentationContract;
import cn.com.telnevan.i.event.MainPageTabChangeEvent;
import cn.com.telnevan.i.fragment.RecyclerViewFragment;
import cn.com.telnevan.i.fragment.WebViewFragment;
import cn.com.telnevan.i.holder.CourseInfoBannerHolder;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.FlavorUtils;
import cn.com.telnevan.i.utils.MathUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ShareActionHelper;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.TimingTextView;
import cn.com.telnevan.i.view.popup.SelectClassPopupView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.edu.videoplayer_lib.player.AbsVideoPlayer;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import q.rorbin.badgeview.QBadgeView;

public class FreeCourseInfoFragment extends BaseBackFragment implements CoursePresentationContract.View {
    /**
     * Each of these holds a string resource id, and setCourseInfo passes it to getString to get
     * the tab title.
     */
    private static final int TAB_COURSE_INFO = R.string.tab_course_info;
    private static final int TAB_CLASS_LIST_INFO = R.string.tab_class_list_info;
    private static final int TAB_CLASS_LIST = R.string.tab_class_list;
    private static final int TAB_TEACHER_INFO = R.string.tab_teacher_info;
    public Toolbar toolbar;
    public AppBarLayout appBarLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ConvenientBanner banner;
    public TextView text_view_course_name;
    public TextView text_view_course_price;
    public TimingTextView tv_hd_time;
    public TextView tv_info;
    /**
     * Stays null until loadCollegesDataResult parses the server reply, and clickStubImport checks
     * this null to tell whether that reply has arrived yet.
     */
    private CollegesBean collegesBean;
    public TextView text_view_original_price;
    public com.rey.material.widget.LinearLayout stub_import;
    public TextView text_view_academy_name;
    public TextView text_view_course_select_name;
    public Button button_blue;
    public TextView tv_shrq;

    //选班的字段
    public ProductNew.AreaItem selectArea;
    public List<ProductNew.ClassGradeItem> list_select;

    /**
     * Must be set before the fragment resumes, because onResume finishes the host activity when
     * this is null.
     */
    protected CoursePresentationContract.Presenter mPresenter;

    private String productId;


    private ShareActionHelper shareActionHelper;
    /**
     * Non-null only after initProduct accepted a bean with Data, and onResume treats null as "not
     * loaded yet".
     */
    protected ProductDetailBean productDetailBean;

    /**
     * tabTitles and fragments are parallel lists in which title i labels fragment i, and
     * setCourseInfo appends to both.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();
    private BaseFragmentPagerAdapter fragmentAdapter;
    private WebViewFragment courseInfoFragment, classListFragment;
    private VideoListFragment classListVideoFragment;
    private RecyclerViewFragment teacherInfoFragment;
    protected TeacherAdapter teacherAdapter;
    protected EvaluationAdapter commentAdapter;
    private RecyclerViewFragment commentFragment;

    private boolean like = false;

    public TagFlowLayout flow_layout;
    public TextView tv_class_type;
    private SingleClassBean singleClassBean;
    public LinearLayout layout_hd;
    public TextView tv_hd_tag;

    public LinearLayout layout_zs, layout_bw;
    public RecyclerView recyclerView_zs, recyclerView_bw;
    public TextView tv_zs_num;
    private SelectClassPopupView selectClassPopupView;
    public ConstraintLayout include_courses;
    public TextView tv_includes_count;

    public static FreeCourseInfoFragment newInstance() {
        return new FreeCourseInfoFragment();
    }

    /**
     * initBanner appends one entry per call and hands the whole list to the banner.
     */
    List<BannerData> list = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // productId is read only when the host is CoursePresentationActivity, and any other host
        // leaves it null.
        if (getActivity() instanceof CoursePresentationActivity) {
            productId = ((CoursePresentationActivity) getActivity()).getClassGradeId();
        }
    }

    /**
     * DrawableCompat.wrap returns a drawable that accepts tint lists, so the caller must use the
     * returned wrapper, not the original drawable.
     */
    public Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        //setting the same tint list for all states
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here (false) because the container attaches it; initView binds
        // all fields before the view is returned.
        final View view = inflater.inflate(R.layout.fragment_course_info, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter == null) {
            getActivity().finish();
        } else {
            // Loading runs only while no product is held, so coming back to the fragment does not
            // run setCourseInfo again, which appends to the tab lists.
            if (productDetailBean == null) {
                mPresenter.start();
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // When the video player handles the back press itself, the fragment goes no further.
        if (AbsVideoPlayer.backPressed()) {
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The loading dialog opened by showLoading or clickStubImport is closed first so it does
        // not outlive the fragment, and any banner video is released.
        closeLoading();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        AbsVideoPlayer.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setPresenter(CoursePresentationContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initProduct(ProductDetailBean productDetailBean) {
        // A null bean or null Data finishes the host activity instead of showing an empty page.
        if (productDetailBean != null && productDetailBean.Data != null) {
            this.productDetailBean = productDetailBean;
            // setCourseInfo runs before the colleges request, so classListFragment and
            // classListVideoFragment already exist when that result arrives.
            setCourseInfo(productDetailBean);
            if (this.productDetailBean.Data.type == 2) {
                mPresenter.loadCollegesData("https://api.learning-portal.example/ClassGrade/ClassGrade/MajorCourseSelect",
                        this.productDetailBean.Data.classGradeId);
            }
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading() {
        DialogUtils.showLoadingDialog(getActivity());
    }

    @Override
    public void closeLoading() {
        DialogUtils.disMissLoadingDialog();
    }

    /**
     * For any type other than 1 the reply is a CollegesBean; type 1 replies are parsed as a
     * SingleClassBean instead. On a parse error a toast is shown and the method returns, leaving
     * collegesBean unchanged.
     */
    @Override
    public void loadCollegesDataResult(String result) {
        if (productDetailBean.Data.type != 1) {
            try {
                collegesBean = JSON.parseObject(result, CollegesBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("数据解析错误，请检测数据");
                return;
            }
            if (classListVideoFragment != null) {
                // The first college goes to the video tab whatever area is located; for
                // isNewRoomType 1, getClassItem2 later replaces it with the college that matches
                // selectArea.
                classListVideoFragment.setCollegesBean(collegesBean.Data.get(0));
            }
            // isNewRoomType 2 needs a default selection and price computed, while isNewRoomType 1
            // only needs the class-list page rebuilt now that college data exists.
            if (productDetailBean.Data.type == 2 && productDetailBean.Data.isNewRoomType == 2) {
                initMoney();
            } else if (productDetailBean.Data.type == 2 && productDetailBean.Data.isNewRoomType == 1) {
                classListFragment.showData(getClassListContent());
            }
        } else { //单课
            singleClassBean = JSON.parseObject(result, SingleClassBean.class);
        }
    }

    /**
     * Builds the default course selection for the chosen college and writes its price. For
     * example, two marked courses at 300 and 200 plus a service charge of 50 give 550.
     * DiscountType 1 with DisCount 8 gives 550 / 10 * 8 = 440. DiscountType 2 with FullMoney 500
     * and CutMoney 100 gives 450.
     */
    private void initMoney() {
        //选择默认省份
        Colleges rescurce = collegesBean.Data.get(0);
        if (!TextUtils.isEmpty(BaseApplication.getInstance().areaId)) { //如果定位到了城市则选择定位的城市
            for (Colleges colleges : collegesBean.Data) {
                // The first college whose provinceId equals the located areaId wins; if none
                // matches, the first college stays.
                if (BaseApplication.getInstance().areaId.equals(colleges.provinceId)) {
                    rescurce = colleges;
                    break;
                }
            }
        }
        selectArea = new ProductNew.AreaItem();
        selectArea.areaId = rescurce.provinceId;
        selectArea.areaName = rescurce.provinceName;
        selectArea.SchoolId = rescurce.schoolId;
        // moneyTemp adds up only the prices of checked courses, and count counts them, so the
        // total and the "selected N courses" text agree with the checked items in list_select.
        float moneyTemp = 0;
        list_select = new ArrayList<>();
        int count = 0;
        // Every course of every course type becomes an item, checked or not, so list_select can be
        // longer than count.
        for (CourseType courseType : rescurce.courseType) {
            for (CourseInfo courseInfo : courseType.courseList) {
                ProductNew.ClassGradeItem classGradeItem = new ProductNew.ClassGradeItem();
                classGradeItem.Id = courseInfo.courseId;
                classGradeItem.check = false;
                if (courseType.courseTypeName.contains("必考")) { //如果是必考课的话默认选中
                    classGradeItem.check = true;
                    moneyTemp += courseInfo.price;
                    count++;
                }
                classGradeItem.title = courseInfo.code + " | " + courseInfo.name + " | " + courseType.courseTypeName;
                classGradeItem.price = courseInfo.price;
                // Each item carries the service charge, but the total adds it only once, after the
                // loop.
                classGradeItem.service = rescurce.sereviceCharge;
                classGradeItem.code = courseInfo.code;
                classGradeItem.oldTitle = courseInfo.name;
                classGradeItem.credit = courseInfo.credit + "";
                classGradeItem.kcxz = courseType.courseTypeName;
                classGradeItem.SelectExplain = rescurce.SelectExplain;
                list_select.add(classGradeItem);
            }
        }

        // The service charge is added even when no course is checked, so with zero marked courses
        // the price is the charge alone.
        moneyTemp += rescurce.sereviceCharge;

        //计算价格
        if (productDetailBean.Data.isActive == 1) { //如果有活动价
            float originalMoney = moneyTemp;
            if (productDetailBean.Data.DiscountType == 1) {//打折类型 0 无活动 1 折扣 2 满减
                // DisCount is in tenths: dividing by 10 and multiplying by 7 turns 1000 into 700.
                moneyTemp = moneyTemp / 10 * productDetailBean.Data.DisCount;
            } else if (productDetailBean.Data.DiscountType == 2) {
                // Below FullMoney nothing is cut. For example, with FullMoney 600 a total of 550
                // stays 550.
                if (moneyTemp >= productDetailBean.Data.FullMoney) { //如果达到最低满减额度
                    moneyTemp = moneyTemp - productDetailBean.Data.CutMoney;
                }
            }
            // The struck-through original price is rewritten only when the discount lowered the
            // price; otherwise it keeps the showOldPrice text set in setCourseInfo.
            if (moneyTemp < originalMoney) {
                text_view_original_price.setText("￥" + MathUtils.formatCommaAnd2Point(originalMoney));
            }
        }

        text_view_course_price.setText("￥" + MathUtils.formatCommaAnd2Point(moneyTemp));

        // The college row hidden in initView is shown once a default college exists.
        getView().findViewById(R.id.layout_college).setVisibility(View.VISIBLE);
        text_view_academy_name.setText(rescurce.provinceName);
        text_view_course_select_name.setText("已选择" + count + "门课程");
        // classListFragment exists only for type 2 products, so other types skip the refresh.
        if (classListFragment != null) {
            classListFragment.showData(getClassListContent());
        }
    }


    @Override
    public void showCollegesAndClass() {
        if (stub_import == null) {
        }
    }

    @Override
    public void applyExperienceSuccess(String message) {
        // The dialog shows the message with one positive action; the negative action does nothing.
        DialogUtils.showDialog(getFragmentManager(), getString(R.string.note), message, getString(R.string.to_study), null, new DialogUtils.DialogListener() {
            @Override
            public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                // The result is set before finish so the caller receives course_skip; the event
                // then asks the main page to switch to the tab position FlavorUtils reports for
                // the study center.
                Intent intent = new Intent();
                intent.putExtra("course_skip", true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                RxBus.getDefault().post(new MainPageTabChangeEvent(FlavorUtils.getMainStudyCenterPos()));
            }

            @Override
            public void onNegativeActionClicked() {

            }
        });
    }

    @Override
    public void refreshLikeCount(LikeResult likeResult) {
        String likeCount = String.format(getString(R.string.format_like_count), likeResult.Data.likeCount);
    }


    /**
     * Binds every view field, wires the stub and button clicks, sets up the toolbar share item and
     * the app-bar listener, and hides the college row until a college is chosen.
     */
    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        text_view_course_name = view.findViewById(R.id.text_view_course_name);
        text_view_course_price = view.findViewById(R.id.text_view_course_price);
        text_view_original_price = view.findViewById(R.id.text_view_original_price);
        stub_import = view.findViewById(R.id.stub_import);
        text_view_academy_name = view.findViewById(R.id.text_view_academy_name);
        text_view_course_select_name = view.findViewById(R.id.text_view_course_select_name);
        include_courses = view.findViewById(R.id.include_courses);
        tv_includes_count = view.findViewById(R.id.tv_includes_count);
        button_blue = view.findViewById(R.id.button_blue);
        appBarLayout = view.findViewById(R.id.appbarlayout);
        banner = view.findViewById(R.id.convenientBanner);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        flow_layout = view.findViewById(R.id.flow_layout);
        tv_class_type = view.findViewById(R.id.tv_class_type);
        layout_hd = view.findViewById(R.id.layout_hd);
        tv_hd_tag = view.findViewById(R.id.tv_hd_tag);
        tv_hd_time = view.findViewById(R.id.tv_hd_time);
        layout_zs = view.findViewById(R.id.layout_zs);
        tv_zs_num = view.findViewById(R.id.tv_zs_num);
        recyclerView_zs = view.findViewById(R.id.recyclerView_zs);
        layout_bw = view.findViewById(R.id.layout_bw);
        recyclerView_bw = view.findViewById(R.id.recyclerView_bw);
        tv_shrq = view.findViewById(R.id.tv_shrq);
        tv_info = view.findViewById(R.id.tv_info);


        view.findViewById(R.id.stub_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickStubImport reads productDetailBean.Data, so it relies on the product having
                // loaded.
                clickStubImport();
            }
        });

        view.findViewById(R.id.button_blue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClickBlueButton carries @OnLogin and has an empty body here; it is protected,
                // so subclasses can supply the action.
                onClickBlueButton(v);
            }
        });
        initToolbarNav(toolbar);
        toolbar.inflateMenu(R.menu.menu_share);
        shareActionHelper = new ShareActionHelper(getActivity());
        final MenuItem menu_nav = toolbar.getMenu().findItem(R.id.menu_share);
        // The share item is hidden when FlavorUtils.isZK() returns true, but the listener below is
        // still attached.
        if (FlavorUtils.isZK()) {
            menu_nav.setVisible(false);
        }
        menu_nav.setIcon(R.mipmap.icon_share);
        menu_nav.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Before the product loads, sharing does nothing; both paths return false.
                if (productDetailBean == null) {
                    return false;
                }
                String title = productDetailBean.Data.getShowName();
                String text = "";
                // Because text starts empty, it always ends up as the show name, the same as
                // title.
                if (TextUtils.isEmpty(text)) {
                    text = productDetailBean.Data.getShowName();
                }
                String area = "";
                // The area query is added only once an area has been chosen, giving shareUrl
                // followed by "?area=" and the areaId.
                if (selectArea != null) {
                    area = "?area=" + selectArea.areaId;
                }
                String url = productDetailBean.Data.shareUrl + area;
                shareActionHelper.showShareboard(title, text, url, R.mipmap.ic_launcher);
                return false;
            }
        });
        // OR-ing the flag keeps the paint flags the view already has and adds strike-through.
        text_view_original_price.setPaintFlags(text_view_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        text_view_course_select_name.setText(getString(R.string.str_tips_choice));
        view.findViewById(R.id.layout_college).setVisibility(View.GONE);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private int shown = -1; // 0 expanded, 1 collapsed: set only on a change, since each set lays out again

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Only the fully expanded (offset 0) and fully collapsed states change the
                // toolbar. For example, with a scroll range of 400, an offset of -400 collapses it
                // and -200 changes nothing.
                if (verticalOffset == 0) {
                    if (shown == 0) return;
                    shown = 0;
                    toolbar.setTitle("");
                    toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_r);
                    menu_nav.setIcon(R.mipmap.icon_share_r);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (shown == 1) return;
                    shown = 1;
                    toolbar.setTitle(getString(R.string.course_info));
                    toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
                    menu_nav.setIcon(R.mipmap.icon_share);
                }
            }
        });


    }

    @OnLogin
    protected void onClickBlueButton(View view) {

    }

    /**
     * With no videoCover nothing is requested and no banner page is added. Otherwise the catalogId
     * is Base64-encoded and sent to the play-URL endpoint, and initBanner runs on both success and
     * error.
     */
    private void getPlayUrl(ProductDetailBean productDetailBean) {
        if (productDetailBean.Data.videoCover == null) {
            return;
        }
        String catalogId = Base64.encodeToString(productDetailBean.Data.videoCover.catalogId.getBytes(), Base64.DEFAULT);
        OkGo.<String>get("https://api.learning-portal.example/App/CourseDetail/GetPlayUrl")
                .params("catalogId", catalogId)
                .execute(new JsonCallback<String>() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The nested Data object is read as a string and parsed again; if Data or
                        // videoUrl is missing, videoUrl stays empty and the banner shows only the
                        // cover.
                        JSONObject jsonObject = JSONObject.parseObject(s);
                        String videoUrl = "";
                        if (jsonObject.containsKey("Data")) {
                            JSONObject obj = JSONObject.parseObject(jsonObject.getString("Data"));
                            if (obj != null && obj.containsKey("videoUrl")) {
                                videoUrl = obj.getString("videoUrl");
                            }
                        }
                        initBanner(productDetailBean, videoUrl);
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        // On error the banner is still built with an empty link, so the cover
                        // image still appears.
                        initBanner(productDetailBean, "");
                    }
                });
    }

    /**
     * Adds one page whose DefaultPic is the video cover and whose LinkUrl is the play URL passed
     * in as data, then hands the accumulated list to CourseInfoBannerHolder pages.
     */
    private void initBanner(ProductDetailBean productDetailBean, String data) {
        String defaultPic = "";
        if (productDetailBean.Data.videoCover != null) {
            defaultPic = productDetailBean.Data.videoCover.coverUrl;
        }

        BannerData bannerData = new BannerData();
        bannerData.SkipType = "img";
        bannerData.DefaultPic = defaultPic;
        bannerData.LinkUrl = data;
        list.add(bannerData);

        banner.setPages(new CBViewHolderCreator<CourseInfoBannerHolder>() {
            @Override
            public CourseInfoBannerHolder createHolder() {
                return new CourseInfoBannerHolder();
            }
        }, list).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selecting any banner page releases every video, so a playing video stops when
                // the user swipes away from it.
                AbsVideoPlayer.releaseAllVideos();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Looping is turned on only with more than one page; a single page would otherwise loop
        // onto itself.
        if (list.size() > 1) {
            banner.setCanLoop(true);
        } else {
            banner.setCanLoop(false);
        }

        banner.setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
    }

    /**
     * showPopup picks the popup button label from this: 3 gives one label and any other value
     * gives the confirm label. clickStubImport sets it to 1.
     */
    protected int popup_type = 1;

    public void clickStubImport() {
        // For type 2 with isNewRoomType 2 the popup needs collegesBean, so until that data arrives
        // a tap only shows the loading dialog.
        if (collegesBean == null &&
                productDetailBean.Data.type == 2 &&
                productDetailBean.Data.isNewRoomType == 2) {
            showLoading();
        } else {
            popup_type = 1;
            showPopup();
        }
    }

    /**
     * The popup is built once, with the collegesBean held at that moment, and is reused because
     * isDestroyOnDismiss is false.
     */
    protected void showPopup() {
        if (selectClassPopupView == null) {
            selectClassPopupView = new SelectClassPopupView(getContext(), productDetailBean.Data, collegesBean);
            // The callback replaces the shared selection, writes the price strings the popup
            // computed, and refreshes the stub texts and the class-list page. The original price
            // is written only while an activity is on.
            selectClassPopupView.setOnSelectListener((select_area, select_classgrade, text_view_course_price_str, text_view_original_price_str) -> {
                selectArea = select_area;
                list_select = select_classgrade;
                text_view_course_price.setText(text_view_course_price_str);
                if (productDetailBean.Data.isActive == 1) {
                    text_view_original_price.setText(text_view_original_price_str);
                }
                updateStubName();

                if (classListFragment != null) {
                    classListFragment.showData(getClassListContent());
                }

                if (classListVideoFragment != null && collegesBean != null) {
                    // There is no break, so if several colleges share the selected provinceId, the
                    // last one is handed to the video tab.
                    for (Colleges colleges : collegesBean.Data) {
                        if (colleges.provinceId.equals(select_area.areaId)) {
                            classListVideoFragment.setCollegesBean(colleges);
                        }
                    }
                }

                popupDismiss();
            });
        }
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(false)
                .isViewMode(true)
                .autoOpenSoftInput(false)
                .asCustom(selectClassPopupView)
                .show();
        // The label is set after show on the reused popup, so it follows the popup_type in force
        // at the moment of each call.
        if (popup_type == 3) {
            selectClassPopupView.setButtonText("立即购买");
        } else {
            selectClassPopupView.setButtonText("确  定");
        }
    }

    /**
     * Empty hook called at the end of each popup selection; subclasses can override it because it
     * is protected.
     */
    protected void popupDismiss() {

    }

    /**
     * Sets the default stub for the types that need no college data: type 2 with isNewRoomType 1
     * picks a default area from Data.areas, and type 3 selects its first class grade. Other types
     * are left alone; type 2 with isNewRoomType 2 is handled by initMoney once colleges arrive.
     */
    private void initStubName() {
        if (productDetailBean.Data.type == 2 &&
                productDetailBean.Data.isNewRoomType == 1) {
            getView().findViewById(R.id.layout_college).setVisibility(View.VISIBLE);  //选择学院
            getView().findViewById(R.id.layout_class).setVisibility(View.GONE);
            // Starts from the first area, so Data.areas must be non-empty; the located area
            // replaces it when one matches.
            selectArea = productDetailBean.Data.areas.get(0);
            //选择默认省份
            if (!TextUtils.isEmpty(BaseApplication.getInstance().areaId)) { //如果定位到了城市则选择定位的城市
                for (ProductNew.AreaItem area : productDetailBean.Data.areas) {
                    if (BaseApplication.getInstance().areaId.equals(area.areaId)) {
                        selectArea = area;
                        break;
                    }
                }
            }
            text_view_academy_name.setText(selectArea.areaName);
        } else if (productDetailBean.Data.type == 3) {
            getView().findViewById(R.id.layout_college).setVisibility(View.GONE); //选择学院
            getView().findViewById(R.id.layout_class).setVisibility(View.VISIBLE);
            list_select = new ArrayList<>();
            list_select.add(productDetailBean.Data.classGrade.get(0));
            text_view_course_select_name.setText("已选择1门课程");
        }
    }

    /**
     * Refreshes the stub after a popup selection. The count shown is list_select.size(), so it
     * counts every item the popup returned.
     */
    private void updateStubName() {
        if (productDetailBean.Data.type == 2 &&
                productDetailBean.Data.isNewRoomType == 2 ) {
            getView().findViewById(R.id.layout_college).setVisibility(View.VISIBLE);    //有选学院
            getView().findViewById(R.id.layout_class).setVisibility(View.VISIBLE);
            text_view_academy_name.setText(selectArea.areaName);
            text_view_course_select_name.setText("已选择" + list_select.size() + "门课程");
        } else if (productDetailBean.Data.type == 2 &&
                productDetailBean.Data.isNewRoomType == 1) {
            getView().findViewById(R.id.layout_college).setVisibility(View.VISIBLE);    //有选学院
            getView().findViewById(R.id.layout_class).setVisibility(View.GONE);
            text_view_academy_name.setText(selectArea.areaName);
        } else if (productDetailBean.Data.type == 3) {
            getView().findViewById(R.id.layout_college).setVisibility(View.GONE); //选择学院
            getView().findViewById(R.id.layout_class).setVisibility(View.VISIBLE);
            text_view_course_select_name.setText("已选择" + list_select.size() + "门课程");
        }
    }

    public void setCourseInfo(ProductDetailBean productDetailBean) {
        // Type 4 lists its included courses instead of the selection stub, type 1 shows neither,
        // and every other type shows the stub.
        if (productDetailBean.Data.type == 4) {
            stub_import.setVisibility(View.GONE);
            include_courses.setVisibility(View.VISIBLE);

            String includes_product_names = "";
            if (productDetailBean.Data.classGrade != null) {
                for (ProductNew.ClassGradeItem item : productDetailBean.Data.classGrade) {
                    if (item != null) {
                        // For items A and B this builds "\nA\nB", and replaceFirst removes the
                        // leading newline to give "A\nB"; null items are skipped, and an empty
                        // list leaves an empty string.
                        includes_product_names += "\n" + item.title;
                    }
                }
                includes_product_names = includes_product_names.replaceFirst("\n", "");
            }
            tv_includes_count.setText(includes_product_names);
        } else if (productDetailBean.Data.type == 1) { //单课
            stub_import.setVisibility(View.GONE);
            include_courses.setVisibility(View.GONE);
        } else {
            stub_import.setVisibility(View.VISIBLE);
            include_courses.setVisibility(View.GONE);
        }

        toolbar.setTitle(getString(R.string.course_info));

        getPlayUrl(productDetailBean);

        text_view_course_name.setText(productDetailBean.Data.getShowName());
        // showPrice is shown as sent; initDkb for type 3 and initMoney for type 2 may overwrite it
        // later.
        text_view_course_price.setText(productDetailBean.Data.showPrice);
        if (this.productDetailBean.Data.isActive == 1) {
            text_view_original_price.setText(productDetailBean.Data.showOldPrice);
        }

        if (productDetailBean.Data.type == 1) {
            tv_class_type.setVisibility(View.VISIBLE);
            tv_class_type.setText("班级类型：" + productDetailBean.Data.typeName);
        } else {
            tv_class_type.setVisibility(View.GONE);
        }
        // Tab order is course info, the class list page (type 2 only), the class video list, then
        // teachers (only when any are present). initQBadgeView relies on this order.
        courseInfoFragment = WebViewFragment.newInstance("https://api.learning-portal.example", getNewContent(productDetailBean.Data.content));
        tabTitles.add(getString(TAB_COURSE_INFO));
        fragments.add(courseInfoFragment);

        if (productDetailBean.Data.type == 2) {
            // At this point collegesBean is still null, so the class-item part of this page is the
            // fixed no-info text until loadCollegesDataResult or initMoney sends a rebuilt page.
            classListFragment = WebViewFragment.newInstance("https://api.learning-portal.example", getClassListContent());
            tabTitles.add(getString(TAB_CLASS_LIST_INFO));
            fragments.add(classListFragment);
        }

        // The video tab starts without college data; setCollegesBean supplies it later from the
        // colleges reply or a popup selection.
        classListVideoFragment = VideoListFragment.newInstance(productDetailBean.Data, null);
        tabTitles.add(getString(TAB_CLASS_LIST));
        fragments.add(classListVideoFragment);

        // The teacher tab is added only when at least one teacher exists, and its adapter is
        // filled right away.
        if (productDetailBean.Data.teacher != null && productDetailBean.Data.teacher.size() > 0) {
            tabTitles.add(getString(TAB_TEACHER_INFO));
            teacherAdapter = new TeacherAdapter(getActivity().getApplicationContext());
            teacherInfoFragment = RecyclerViewFragment.newInstance(teacherAdapter);
            fragments.add(teacherInfoFragment);
            teacherAdapter.clear();
            teacherAdapter.addAll(this.productDetailBean.Data.teacher);
            teacherAdapter.notifyDataSetChanged();
        }

        fragmentAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), tabTitles.toArray(new String[]{}), fragments);
        // The offscreen limit equals the page count, so every tab fragment stays alive and can
        // take showData or setCollegesBean calls while it is not visible.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);


        // The badge needs the tabs that setupWithViewPager just created, and initStubName runs
        // last because it reads the views set up before it.
        initQBadgeView();
        initTag(productDetailBean);

        initDkb(productDetailBean);
        initActive(productDetailBean);
        initZs(productDetailBean);
        initCn(productDetailBean);
        initStubName();

    }

    /**
     * Reads TabLayout.Tab's private mView field through reflection to get the tab's view; if that
     * field does not exist, it falls back to the public tab.view. Either way, a QBadgeView with
     * size-8 text is bound to that view.
     */
    private void initQBadgeView() {
        TabLayout.Tab tab = null;
        // The badge goes on the class video list tab: index 2 for type 2, otherwise index 1.
        if (productDetailBean.Data.type == 2) {
            tab = tabLayout.getTabAt(2);
        } else {
            tab = tabLayout.getTabAt(1);
        }

        Field mView = null;
        try {
            mView = TabLayout.Tab.class.getDeclaredField("mView");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        View tabView = null;
        if (mView != null) {
            mView.setAccessible(true);
            try {
                tabView = (View) mView.get(tab);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            new QBadgeView(getActivity()).bindTarget(tabView).setBadgeText("试听").setBadgeTextSize(8, true);
        } else {
            new QBadgeView(getActivity()).bindTarget(tab.view).setBadgeText("试听").setBadgeTextSize(8, true);
        }


    }

    private void initZs(ProductDetailBean productDetailBean) {
        // Only the first gift group is shown, and the section is hidden when that group is missing
        // or empty.
        if (productDetailBean.Data.gift == null || productDetailBean.Data.gift.size() == 0 ||
                productDetailBean.Data.gift.get(0).giftList == null || productDetailBean.Data.gift.get(0).giftList.size() == 0) {
            layout_zs.setVisibility(View.GONE);
            return;
        }
        layout_zs.setVisibility(View.VISIBLE);
        tv_zs_num.setText("共 " + productDetailBean.Data.gift.get(0).giftList.size() + " 项");
        recyclerView_zs.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView_zs.setAdapter(new ZsAdapter(productDetailBean.Data.gift.get(0).giftList));
    }

    private void initCn(ProductDetailBean productDetailBean) {
        // Pledges are hidden for type 1 products even when present.
        if (productDetailBean.Data.pledge == null || productDetailBean.Data.pledge.size() == 0 || productDetailBean.Data.type == 1) {
            layout_bw.setVisibility(View.GONE);
            return;
        }
        layout_bw.setVisibility(View.VISIBLE);
        recyclerView_bw.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView_bw.setAdapter(new CnAdapter(productDetailBean.Data.pledge));
    }

    /**
     * For type 3 the first class grade supplies the session count, hours and prices, replacing
     * showPrice. The audience text appears only when crowd is non-empty; for type 1 it then adds
     * validity, material and code, each only when set and each after a blank line.
     */
    private void initDkb(ProductDetailBean productDetailBean) {
        if (productDetailBean.Data.type == 3) {
            tv_info.setVisibility(View.VISIBLE);
            String info = productDetailBean.Data.classGrade.get(0).cosPeriodNum + "次课 | "
                    + productDetailBean.Data.classGrade.get(0).durationH + "小时 | " + productDetailBean.Data.validPeriod;
            tv_info.setText(info);

            text_view_course_price.setText("￥" + MathUtils.formatCommaAnd2Point(productDetailBean.Data.classGrade.get(0).price));

            if (this.productDetailBean.Data.isActive == 1) {
                text_view_original_price.setText("￥" + MathUtils.formatCommaAnd2Point(productDetailBean.Data.classGrade.get(0).oldPrice));
            }
        }
        if (TextUtils.isEmpty(productDetailBean.Data.crowd)) {
            tv_shrq.setVisibility(View.GONE);
        } else {
            tv_shrq.setVisibility(View.VISIBLE);
            String info = "适合人群：" + productDetailBean.Data.crowd;
            if (productDetailBean.Data.type == 1) {
                if (!TextUtils.isEmpty(productDetailBean.Data.validPeriod)) {
                    info += "\n\n有效期限：" + productDetailBean.Data.validPeriod;
                }
                if (!TextUtils.isEmpty(productDetailBean.Data.teachMaterial)) {
                    info += "\n\n教材版本：" + productDetailBean.Data.teachMaterial;
                }
                if (!TextUtils.isEmpty(productDetailBean.Data.code)) {
                    info += "\n\n课程代码：" + productDetailBean.Data.code;
                }
            }

            tv_shrq.setText(info);
        }
    }

    private void initActive(ProductDetailBean productDetailBean) {
        // seconds sets the countdown length, and the timer starts as soon as the activity row is
        // shown.
        if (productDetailBean.Data.isActive == 1) {
            layout_hd.setVisibility(View.VISIBLE);
            tv_hd_tag.setText(productDetailBean.Data.activeTag);
            tv_hd_time.setCountdownTime(productDetailBean.Data.seconds);
            tv_hd_time.startCountdown(true);
        } else {
            layout_hd.setVisibility(View.GONE);
        }

    }

    private void initTag(ProductDetailBean productDetailBean) {
        if (productDetailBean.Data.specialService == null || productDetailBean.Data.specialService.size() == 0) {
            flow_layout.setVisibility(View.GONE);
            return;
        }

        // Each specialService string becomes one tag view inflated from item_class_tag_item.
        flow_layout.setAdapter(new TagAdapter<String>(productDetailBean.Data.specialService) {

            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_tag_item, flow_layout, false);
                tv.setText(o);
                return tv;
            }
        });
    }

    private void setTextColor(TextView textView, boolean selected) {
        if (selected) {
            textView.setTextColor(getResources().getColor(R.color.primary));
        } else {
            textView.setTextColor(getResources().getColor(R.color.primary_text));
        }
    }

    /**
     * The style caps images at the page width, and height auto keeps their aspect ratio.
     */
    private static String getNewContent(String str) {
        return "<style>img{max-width:100%;height: auto;}</style>" + str;
    }

    private String getClassListContent() {
        String html = "";
        try {
            InputStream inputStream = getContext().getAssets().open("abc.html");
            // The buffer is sized from available() and filled by one read, and the bytes are
            // decoded with the platform default charset.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            html = new String(buffer);
            if (productDetailBean.Data.type == 2 &&
                    productDetailBean.Data.isNewRoomType == 2) {
                html = html.replace("@CLASS_ITEM", getClassItem());

                // The explanation comes from the first selected item; with no selection the @XHSM
                // placeholder stays in the page.
                if (list_select != null && list_select.size() > 0) {
                    html = html.replace("@XHSM", list_select.get(0).getSelectExplain());

                }
            } else if (productDetailBean.Data.type == 2 &&
                    productDetailBean.Data.isNewRoomType == 1) {
                html = html.replace("@CLASS_ITEM", getClassItem2());
                // The explanation comes from the first college in the list, not the one that
                // matches selectArea.
                html = html.replace("@XHSM", collegesBean.Data.get(0).getSelectExplain());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * Returns one list row per course (code, name, type name, credit) for the college whose
     * provinceId matches selectArea. It returns the fixed no-info text when collegesBean or its
     * Data is null, and an empty string when no college matches.
     */
    private String getClassItem() {
        if (collegesBean != null) {
            if (collegesBean.Data == null) {
                return "暂无信息";
            }
            String html = "";
            for (Colleges colleges : collegesBean.Data) {
                if (colleges != null && colleges.provinceId != null && colleges.provinceId.equals(selectArea.areaId)) {
                    for (CourseType courseType : colleges.courseType) {
                        for (CourseInfo courseInfo : courseType.courseList) {
                            html += String.format("<li><span class='td1'>%s</span><span class='td2'>%s</span><span class='td3'>%s</span><span class='td4'>%s</span></li>",
                                    courseInfo.code, courseInfo.name,
                                    courseType.courseTypeName, courseInfo.credit);
                        }
                    }

                }
            }

            return html;
        } else {
            return "暂无信息";
        }

    }

    /**
     * Like getClassItem, but first rebuilds list_select with every course of the matching college
     * checked, copies that college's schoolId into selectArea, and hands the college to the video
     * tab. The rows come from the first matching college.
     */
    private String getClassItem2() {
        if (collegesBean != null) {
            if (collegesBean.Data == null) {
                return "暂无信息";
            }
            list_select = new ArrayList<>();
            String html = "";
            for (Colleges colleges : collegesBean.Data) {
                if (colleges != null && colleges.provinceId != null && colleges.provinceId.equals(selectArea.areaId)) {
                    selectArea.SchoolId = colleges.schoolId;
                    if (classListVideoFragment != null) {
                        classListVideoFragment.setCollegesBean(colleges);
                    }
                    for (CourseType courseType : colleges.courseType) {
                        for (CourseInfo courseInfo : courseType.courseList) {
                            ProductNew.ClassGradeItem classGradeItem = new ProductNew.ClassGradeItem();
                            classGradeItem.Id = courseInfo.courseId;
                            classGradeItem.check = true;
                            classGradeItem.title = courseInfo.code + " | " + courseInfo.name + " | " + courseType.courseTypeName;
                            classGradeItem.price = courseInfo.price;
                            classGradeItem.service = colleges.sereviceCharge;
                            classGradeItem.SchoolId = colleges.schoolId;

                            classGradeItem.code = courseInfo.code;
                            classGradeItem.oldTitle = courseInfo.name;
                            classGradeItem.credit = courseInfo.credit + "";
                            classGradeItem.kcxz = courseType.courseTypeName;
                            classGradeItem.SelectExplain = colleges.SelectExplain;

                            list_select.add(classGradeItem);
                        }
                    }

                }
            }


            Colleges colleges = null;
            if (collegesBean.Data == null) {
                return "暂无信息";
            } else {
                for (Colleges college : collegesBean.Data) {
                    // A college with a null provinceId that comes before the match ends the search
                    // with the fixed no-info text.
                    if (college.provinceId == null) {
                        return "暂无信息";
                    }
                    if (college.provinceId.equals(selectArea.areaId)) {
                        colleges = college;
                        break;
                    }
                }
            }
            if (colleges == null || colleges.courseType == null) {
                return "暂无信息";
            }
            for (CourseType courseType : colleges.courseType) {
                for (CourseInfo courseInfo : courseType.courseList) {
                    html += String.format("<li><span class='td1'>%s</span><span class='td2'>%s</span><span class='td3'>%s</span><span class='td4'>%s</span></li>",
                            courseInfo.code, courseInfo.name,
                            courseType.courseTypeName, courseInfo.credit);
                }
            }


            return html;
        } else {
            return "暂无信息";
        }
    }

}
