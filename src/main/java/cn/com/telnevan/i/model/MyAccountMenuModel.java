/*
 * Builds and caches the rows of the account menu: the main entries, the service and settings
 * entries, and the three distribution entries. Each row is a ThreeTuple of a label, an icon, a
 * second icon value and the activity class to open. Each load method fills its list from parallel
 * arrays on its first call and returns that same list on later calls. The join, superior-info and
 * account-info calls go to one JoinDistributionModel that is created on first use, shared by all
 * three, and passed onDestroy when this model is destroyed.
 */
package cn.com.telnevan.i.model;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.account.BalanceActivity;
import cn.com.telnevan.i.activity.account.DiscountActivity;
import cn.com.telnevan.i.activity.account.LearnCardActivity;
import cn.com.telnevan.i.activity.account.SettingActivity;
import cn.com.telnevan.i.activity.account.distribution.MyDistributionBusinessCardActivity;
import cn.com.telnevan.i.activity.account.distribution.MyDistributionIncomeActivity;
import cn.com.telnevan.i.activity.account.distribution.MyDistributionTeamActivity;
import cn.com.telnevan.i.activity.account.order.OrderFormActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.ThreeTuple;
import cn.com.telnevan.i.bean.my_account.distribution.MyDistributionAccountInfo;
import cn.com.telnevan.i.bean.my_account.distribution.SuperiorInfo;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.distribution.JoinDistributionModel;
import cn.com.telnevan.i.utils.FlavorUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAccountMenuModel extends BaseModel {
    /**
     * Index i in a label array, its icon array and its class array together make one row, and the
     * label array sets how many rows there are, so the fifth null in classItems is never read.
     */
    String[] MenuItems = {"我的订单", "学习卡", "优惠券", "账户余额"};
    String[] MenuItems_set = {"联系客服", "设置"};
    int[] iconMenuItems = {R.mipmap.ic_order_form, R.mipmap.ic_open_course, R.mipmap.ic_ticket, R.mipmap.ic_balance};
    int[] iconMenuItems_set = {R.mipmap.ic_service, R.mipmap.ic_set_new};
    Class[] classItems = {
            OrderFormActivity.class, LearnCardActivity.class, DiscountActivity.class, BalanceActivity.class, null
    };
    Class[] classItems_set = {
            null, SettingActivity.class
    };
    List<ThreeTuple<String, Integer, Class>> menus;//我的订单 课程 余额等
    List<ThreeTuple<String, Integer, Class>> menus_set;//联系我们

    int[] distribution = {R.string.my_invite_code, R.string.my_income, R.string.my_team};
    int[] iconDistribution = {R.mipmap.ic_business_card, R.mipmap.ic_my_income, R.mipmap.ic_my_team};
    int[] iconDistributionGray = {R.mipmap.ic_business_card_gray, R.mipmap.ic_my_income_gray, R.mipmap.ic_my_team_gray};
    Class[] classDistribution = {
            MyDistributionBusinessCardActivity.class, MyDistributionIncomeActivity.class, MyDistributionTeamActivity.class
    };
    List<ThreeTuple<String, Integer, Class>> distributionMenus;

    public List<ThreeTuple<String, Integer, Class>> loadMenuItems() {
        // The list is built once, and the isZK override below runs only during that first build,
        // so the arrays are swapped before the loop reads them.
        if (menus == null) {
            menus = new ArrayList<>();
            // Under the isZK flavor the main menu shrinks to three rows; the icon and class arrays
            // keep five slots, but only the first three are read, e.g. row 1 becomes the coupon
            // row with ic_ticket and DiscountActivity.
            if (FlavorUtils.isZK()) {
                MenuItems = new String[]{"我的订单", "优惠券", "联系客服"};
                iconMenuItems = new int[]{R.mipmap.ic_order_form, R.mipmap.ic_ticket, R.mipmap.ic_service, -1, -1};
                classItems = new Class[]{OrderFormActivity.class, DiscountActivity.class, null, null, null};
            }
            for (int i = 0, length = MenuItems.length; i < length; i++) {
                // Here -1 fills the third slot, where loadDistribution passes a gray icon.
                menus.add(new ThreeTuple<>(MenuItems[i], iconMenuItems[i], -1, classItems[i]));
            }
        }
        return menus;
    }

    public List<ThreeTuple<String, Integer, Class>> loadMenuItems_set() {
        if (menus_set == null) {
            menus_set = new ArrayList<>();
            for (int i = 0, length = MenuItems_set.length; i < length; i++) {
                menus_set.add(new ThreeTuple<>(MenuItems_set[i], iconMenuItems_set[i], -1, classItems_set[i]));
            }
        }
        return menus_set;
    }

    public List<ThreeTuple<String, Integer, Class>> loadDistribution() {
        if (distributionMenus == null) {
            distributionMenus = new ArrayList<>();
            for (int i = 0; i < distribution.length; i++) {
                // The labels are string resources, resolved through the application instance when
                // the list is first built; the normal icon and the gray icon go in as the second
                // and third values.
                distributionMenus.add(new ThreeTuple<>(BaseApplication.getInstance().getString(distribution[i]), iconDistribution[i],
                        iconDistributionGray[i], classDistribution[i]));
            }
        }
        return distributionMenus;
    }

    @Override
    public void onDestroy() {
        // Clearing and nulling the cached lists makes a later load call rebuild them from the
        // arrays.
        if (distributionMenus != null) {
            distributionMenus.clear();
            distributionMenus = null;
        }
        if (menus != null) {
            menus.clear();
            menus = null;
        }
        if (joinModel != null) {
            joinModel.onDestroy();
        }
    }


    /**
     * 分销，加入分销相关的逻辑
     */
    private JoinDistributionModel joinModel;

    /**
     * 加入分销
     *
     * @param inviteCode
     * @param listener
     */
    public void JoinDistribution(String inviteCode, LoadObjectListener listener) {
        // The same lazy creation appears in all three distribution methods, so whichever runs
        // first creates the single joinModel that onDestroy later reaches.
        if (joinModel == null) {
            joinModel = new JoinDistributionModel();
        }
        joinModel.joinDistribution(inviteCode, listener);
    }

    /**
     * 加入分销时，显示上级信息
     *
     * @param inviteCode
     * @param listener
     */
    public void showSuperiorInfo(String inviteCode, LoadObjectListener<SuperiorInfo> listener) {
        if (joinModel == null) {
            joinModel = new JoinDistributionModel();
        }
        joinModel.showSuperiorInfo(inviteCode, listener);
    }

    /**
     * 分销账户信息，引荐码为空表示未加入分销
     *
     * @param listener
     */
    public void loadDistributionAccountInfo(LoadObjectListener<MyDistributionAccountInfo> listener) {
        if (joinModel == null) {
            joinModel = new JoinDistributionModel();
        }
        joinModel.loadMyAccountInfo(listener);
    }
}
