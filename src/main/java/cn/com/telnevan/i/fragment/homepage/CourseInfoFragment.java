/*
 * Adds buying actions to the course detail screen inherited from FreeCourseInfoFragment: a
 * customer-service button, a cart button with a count badge, and a white add-to-cart button beside
 * the blue buy button. Both purchase buttons require login. Each records the chosen action in
 * popup_type and opens the selection popup. When the popup is dismissed, popupDismiss reads
 * popup_type and calls saveCourse, which builds the cart request from the product type and the
 * popup's selections. Adding to the cart then refreshes the badge through checkTrolley, while
 * buying sends the returned cart IDs to the order screen. The badge is also refreshed on each
 * resume while logged in.
 */
package cn.com.telnevan.i.fragment.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.CustomerServiceActivity;
import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.account.TrolleyActivity;
import cn.com.telnevan.i.activity.account.order.CreateOrderActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.creadt_order.AddTrolleyBean;
import cn.com.telnevan.i.bean.products.ProductDetailBean;
import cn.com.telnevan.i.bean.products.ProductNew;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.model.TrolleyModel;
import cn.com.telnevan.i.utils.FlavorUtils;
import cn.com.telnevan.i.utils.ToastUtils;

import com.rey.material.widget.Button;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import rx.subscriptions.CompositeSubscription;

public class CourseInfoFragment extends FreeCourseInfoFragment {

    public static final int Tag = 1000;

    /**
     * When true, customer service opens in an external browser through an ACTION_VIEW intent
     * instead of CustomerServiceActivity; the field is public and is not changed inside this
     * class.
     */
    public boolean useExplorer = false;
    /**
     * Count badge drawn on the cart button; it is created in onCreateView, so it is null until the
     * view exists, and the load callbacks in checkTrolley check for that.
     */
    private Badge badge;
    public Button btnCustomerService;
    public Button btnTrolley;
    public Button button_white;

    private CompositeSubscription compositeSubscription;
    private TrolleyModel trolleyModel;

    public static CourseInfoFragment newInstance() {
        return new CourseInfoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The three buttons are looked up in the layout inflated by the parent class, so these IDs
        // must exist there; they are made visible explicitly below.
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        btnCustomerService = (Button) parent.findViewById(R.id.button_customer_service);
        btnTrolley = (Button) parent.findViewById(R.id.button_trolley);
        button_white = (Button) parent.findViewById(R.id.button_white);

        btnCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCustomerService();
            }
        });
        btnTrolley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTrolley();
            }
        });
        btnCustomerService.setVisibility(View.VISIBLE);
        btnTrolley.setVisibility(View.VISIBLE);
        button_white.setVisibility(View.VISIBLE);


        badge = new QBadgeView(getActivity()).bindTarget(btnTrolley);

        return parent;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trolleyModel = new TrolleyModel();

    }

    /**
     * 在onResume中更新trolley counts
     */
    @Override
    public void onResume() {
        super.onResume();

        // The count is only requested when logged in; a logged-out resume leaves the badge as it
        // was.
        if (LoginUtil.isLogin()) {
            checkTrolley();
        }

    }

    @Override
    public void initProduct(ProductDetailBean productDetailBean) {
        super.initProduct(productDetailBean);

        // The blue button is relabelled as a buy action.
        button_blue.setText(getString(R.string.buy_course));

        // The white button is the add-to-cart action: popup_type 2 tells popupDismiss to call
        // addCar once the selection popup closes. Logged-out users go to the login screen instead,
        // and no popup is shown.
        button_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtil.isLogin()) {
                    popup_type = 2;
                    showPopup();
                } else {
                    startActivity(new Intent(getActivity(), LoginOrRegisterActivity.class));
                }
            }
        });


        // Only free products get the price text made visible here; for paid ones its visibility is
        // left as the parent set it.
        if (productDetailBean.isFree())
            text_view_course_price.setVisibility(View.VISIBLE);
    }

    /**
     * saveCourse(true) only starts the request, so the analytics event below is sent right away,
     * before the cart reply arrives.
     */
    private void addCar() {
        saveCourse(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("product_name", productDetailBean.Data.getShowName());
        map.put("product_id", productDetailBean.Data.roomTypeId);
        MobclickAgent.onEvent(getContext(), "AddToCart", map);

        popup_type = 2;
    }

    /**
     * Records the buy event, then sends the cart request with isShowToast false, so a successful
     * reply goes on to the order screen instead of showing a toast.
     */
    private void toBuy() {
        HashMap<String, String> map = new HashMap<>();
        map.put("product_name", productDetailBean.Data.getShowName());
        map.put("product_id", productDetailBean.Data.roomTypeId);
        MobclickAgent.onEvent(getContext(), "BuyNow", map);

        saveCourse(false);
        popup_type = 3;
    }

    @Override
    protected void popupDismiss() {
        super.popupDismiss();

        if (popup_type == 2)
            addCar();
        else if (popup_type == 3)
            toBuy();
    }

    @Override
    protected void onClickBlueButton(View v) {

        // Buying also needs login; popup_type 3 makes the later dismissal call toBuy.
        if (LoginUtil.isLogin()) {
            popup_type = 3;
            showPopup();
        } else
            startActivity(new Intent(getActivity(), LoginOrRegisterActivity.class));

    }

    /**
     * Builds the three request fields from the product type and sends them to the cart API.
     * isShowToast selects the outcome: true reports with a toast and refreshes the badge, false
     * opens the order screen on success and stays silent on failure.
     */
    private void saveCourse(final boolean isShowToast) {

        String rt = "";
        String typeContent = "";
        String parentIDs = "";
        // Type 1 needs no selection: the product's own room type and class grade IDs are sent. A
        // type other than 1, 2 or 3 sends all three fields as empty strings.
        if (productDetailBean.Data.type == 1) {
            rt = productDetailBean.Data.roomTypeId;
            typeContent = productDetailBean.Data.classGradeId;
        } else if (productDetailBean.Data.type == 2) {
            // For this variant the room type comes from the selected area, and parentIDs joins the
            // selected items' IDs. With selections 7 and 9 the loop yields ",7,9", and
            // replaceFirst removes the leading comma, giving "7,9".
            if (productDetailBean.Data.isNewRoomType == 1) {
                rt = selectArea.SchoolId;
                typeContent = productDetailBean.Data.classGradeId;
                for (ProductNew.ClassGradeItem classGradeItem : list_select) {
                    parentIDs += "," + classGradeItem.Id;
                }
                parentIDs = parentIDs.replaceFirst(",", "");
                // The request is dropped with a toast only when both the area ID and the joined
                // IDs are empty; if either is present it goes ahead.
                if (TextUtils.isEmpty(rt) && TextUtils.isEmpty(parentIDs)) {
                    ToastUtils.showToast("无有效课程");
                    return;
                }
            } else if (productDetailBean.Data.isNewRoomType == 2) {
                // This variant requires at least one selected item, and that is checked before
                // list_select is read.
                if (list_select == null || list_select.size() == 0) {
                    ToastUtils.showToast("请至少选择一门课程");
                    return;
                }
                rt = selectArea.SchoolId;
                // When the selected area has no school ID, the first selected item's school ID is
                // used instead.
                if (rt == null || rt.isEmpty()) {
                    rt = list_select.get(0).SchoolId;
                }
                typeContent = productDetailBean.Data.classGradeId;
                for (ProductNew.ClassGradeItem classGradeItem : list_select) {
                    parentIDs += "," + classGradeItem.Id;
                }
                parentIDs = parentIDs.replaceFirst(",", "");
                if (TextUtils.isEmpty(rt) && TextUtils.isEmpty(parentIDs)) {
                    ToastUtils.showToast("无有效课程");
                    return;
                }
            }
        } else if (productDetailBean.Data.type == 3) {
            // For type 3 the selected IDs are joined into typeContent the same comma-separated
            // way, while rt and parentIDs stay empty strings.
            for (ProductNew.ClassGradeItem classGradeItem : list_select) {
                typeContent += "," + classGradeItem.Id;
            }
            typeContent = typeContent.replaceFirst(",", "");
        }

        final String finalRt = rt;
        final String finalParentIDs = parentIDs;
        mPresenter.addTrolley(typeContent, finalRt, finalParentIDs, new LoadObjectListener<AddTrolleyBean>() {
            @Override
            public void onSuccess(AddTrolleyBean bean, Object... extras) {

                // An unsuccessful reply does nothing in either mode: no toast, no badge refresh
                // and no navigation.
                if (bean.Success) {
                    if (isShowToast) {
                        ToastUtils.showToast("加入购物车成功");
                        checkTrolley();
                    } else {
                        // bean.Data is read as a comma-separated list of cart IDs, so "12,15"
                        // becomes ["12", "15"]; the list is passed to the order screen as a
                        // Serializable extra under class_list.
                        List<String> trolleyIDs = Arrays.asList(bean.Data.split(","));
                        Intent intent = new Intent(getActivity(), CreateOrderActivity.class);
                        //noinspection unchecked
                        intent.putExtra("class_list", (Serializable) trolleyIDs);
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void onFail(Response response, Object... extras) {

                // Failures are only reported in add-to-cart mode; a failed buy attempt shows
                // nothing.
                if (isShowToast) {
                    ToastUtils.showToast("加入购物车失败");
                    checkTrolley();
                }

            }
        });

    }

    /**
     * 在onDestroy中释放订阅
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }

    }

    /**
     * 联系客服
     */
    public void toCustomerService() {
        // For the flavor checked by FlavorUtils.isCei, the work is handed to
        // BaseApplication.callService and the method returns early, so no analytics event is sent.
        if(FlavorUtils.isCei()){
            BaseApplication.getInstance().callService(getActivity());
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("product_name", productDetailBean.Data.getShowName());
        map.put("product_id", productDetailBean.Data.roomTypeId);
        MobclickAgent.onEvent(getContext(), "ContactCustomerService", map);

        if (useExplorer) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.service.example/b2c-static/customerService.html"));
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), CustomerServiceActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 去购物车页面
     */
    public void toTrolley() {
        Intent intent = new Intent(getActivity(), TrolleyActivity.class);
        startActivity(intent);
    }

    /**
     * Refreshes the cart badge. When logged in, the count is loaded asynchronously, and a null
     * count or a failed load shows 0. When logged out, the badge is set to 0 at once.
     */
    public void checkTrolley() {

        if(LoginUtil.isLogin()){
            TrolleyModel.loadTrolleyCount(new LoadObjectListener<Integer>() {
                @Override
                public void onSuccess(Integer countTrolley, Object... extras) {
                    // The reply is ignored while no badge exists.
                    if(badge == null)
                        return;

                    if (countTrolley == null) {
                        badge.setBadgeNumber(0);
                    } else {
                        badge.setBadgeNumber(countTrolley);
                    }
                }

                @Override
                public void onFail(Response response, Object... extras) {
                    if(badge == null)
                        return;

                    // 尝试加载失败,显示0个项目
                    badge.setBadgeNumber(0);

                }
            });
        }else{
            badge.setBadgeNumber(0);
        }

    }
}
