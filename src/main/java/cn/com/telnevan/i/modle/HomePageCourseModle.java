/*
 * Builds the home page course groups in two chained requests. getData fetches the group
 * configuration list. getClassData then joins each group's code and count into comma-separated
 * parameters and requests the products for those groups. It copies each configured title onto the
 * matching product group before calling the listener. Unlike the other models here, it does not
 * extend BaseModle and keeps no list of started requests.
 */
package cn.com.telnevan.i.modle;

import android.support.annotation.Nullable;

import cn.com.telnevan.i.bean.products.GroupBean;
import cn.com.telnevan.i.bean.products.GroupData;
import cn.com.telnevan.i.bean.products.GroupProductBean;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.RxBus;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;
import com.orhanobut.logger.Logger;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomePageCourseModle {

    public void getData(final LoadObjectListener listener) {
        GetRequest request = OkHttpUtils.get("http://portal.learning-site.example/portal/app/website/widget/params/field/data/list/1/100");
        request.params("_group", "true").params("website_code", "test").params("profile_code", "__all_product_list").execute(new JsonCallback<GroupBean>(GroupBean.class) {
            @Override
            public void onSuccess(GroupBean groupBean, Call call, Response response) {
                // A null bean or a null sourceList ends the chain silently: neither the listener
                // nor the event bus is notified.
                if (groupBean != null && groupBean.sourceList != null) {
                    Logger.e("size:" + groupBean.sourceList.size());
                    getClassData(groupBean.sourceList, listener);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                // Failures in the first step go to RxBus, tagged for the home page course section,
                // not to the listener.
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "HomePageFragment", "HomePageFragmentCourse"));
            }
        });
    }

    private void getClassData(final List<GroupData> list, final LoadObjectListener listener) {
        StringBuilder codes = new StringBuilder();
        StringBuilder counts = new StringBuilder();
        for (GroupData bean : list) {
            codes.append(bean.groupCodes).append(",");
            counts.append(bean.count).append(",");
        }
        // The trailing comma is removed only when something was appended. For groups with codes a
        // and b and counts 3 and 5, the parameters become "a,b" and "3,5"; an empty list gives two
        // empty strings.
        final String code = codes.length() > 0 ? codes.deleteCharAt(codes.length() - 1).toString() : "";
        String count = counts.length() > 0 ? counts.deleteCharAt(counts.length() - 1).toString() : "";

        GetRequest request = OkHttpUtils.get("http://portal.learning-site.example/sale/app/module/products/group");
        request.params("codes", code).params("counts", count).execute(new JsonCallback<GroupProductBean>(GroupProductBean.class) {
            @Override
            public void onSuccess(GroupProductBean bean, Call call, Response response) {
                if (bean != null && bean.success) {
                    int i = 0;
                    // Every configured group is checked for a matching code, so when two groups
                    // share a code the later title wins. A product group with no match keeps its
                    // groupname.
                    for (GroupProductBean.ProductGroup p : bean.productGroup) {
                        for (GroupData gb : list) {
                            if (gb.groupCodes.equals(p.groupcode)) {
                                p.groupname = gb.title;
                            }
                        }
                        // set(i, p) writes back the element already at that position, so the
                        // list's size never changes during the loop.
                        bean.productGroup.set(i, p);
                        i++;
                    }
                    listener.onSuccess(bean);
                } else {
                    listener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                listener.onFail(response);
            }
        });
    }
}
