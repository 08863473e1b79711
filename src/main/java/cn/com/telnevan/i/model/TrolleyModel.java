/*
 * Sends the shopping-cart requests: the item count, the cart list, and deleting checked items.
 * deleteCheckedClass turns the edit-mode check marks on cart entries and their sub-courses into
 * one batch of delete requests. Every callback calls onSuccess only when a body arrived and its
 * Success flag is true, and calls onFail otherwise, including on network errors.
 */
package cn.com.telnevan.i.model;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_account.trolley.TrolleyCount;
import cn.com.telnevan.i.bean.products.ProductShoppingCar;
import cn.com.telnevan.i.bean.products.ProductShoppingCarBean;
import cn.com.telnevan.i.bean.request.DeleteShoppingCarRequest;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.okhttp.ParamsUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class TrolleyModel extends BaseModel {

    /**
     * 获取购物车数量
     */
    public static void loadTrolleyCount(final LoadObjectListener<Integer> listener) {
        // Being static, this method needs no instance, and unlike the other requests it carries no
        // tag. String.format has no arguments here, so the URL passes through unchanged.
        OkGo.<TrolleyCount>get(String.format("https://api.coursehub.example/Order/OrderCartApp/ShoppingCarCount"))
                .execute(new JsonCallback<TrolleyCount>() {
                    @Override
                    public void onSuccess(TrolleyCount trolleyCount, Call call, Response response) {
                        if (trolleyCount == null || !trolleyCount.Success) {
                            listener.onFail(response);
                        } else {
                            // Only the Data count is handed to the listener, not the whole
                            // response.
                            listener.onSuccess(trolleyCount.Data);
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        listener.onFail(response);
                    }
                });
    }


    /**
     * 请求服务器，删除选中的课程
     */
    public void deleteCheckedClass(List<ProductShoppingCar> carMaster, final LoadObjectListener<BaseBean> listener) {

        ArrayList<DeleteShoppingCarRequest> requestList = new ArrayList<>();

        // Each cart entry yields at most one request, keyed by its OrderCartId.
        for (ProductShoppingCar master : carMaster) {
            DeleteShoppingCarRequest carRequest = new DeleteShoppingCarRequest();
            carRequest.OrderCartId = master.OrderCartId;

            // A Type 3 entry with sub-courses lists its checked sub-course IDs and is sent if the
            // entry or any sub-course is checked. For example, with sub-course A checked, B
            // unchecked and the entry unchecked, the request carries CourseList [A]. With the
            // entry checked and no sub-course checked, it carries an empty CourseList.
            if (master.Type == 3 && master.lstCourse != null && master.lstCourse.size() > 0) {
                // 带子课程的产品：提交勾选的子课程
                carRequest.CourseList = new ArrayList<>();
                boolean anyCheck = false;
                for (ProductShoppingCar.CourseShopping son : master.lstCourse) {
                    if (son.editChecked) {
                        anyCheck = true;
                        carRequest.CourseList.add(son.CourseID);
                    }
                }
                if (master.editChecked || anyCheck) {
                    requestList.add(carRequest);
                }
            } else if (master.editChecked) {
                // Other entries, including Type 3 entries without sub-courses, are sent only when
                // the entry itself is checked, and they carry no CourseList.
                requestList.add(carRequest);
            }
        }

        // The request list goes under "Data" in the ParamsUtils map, and the request is posted
        // even if nothing was checked and the list is empty.
        HashMap<String, Object> params = ParamsUtils.getMap();
        params.put("Data", JSON.toJSON(requestList));
        JSONObject jsonParam = new JSONObject(params);

        PostRequest request = OkGo.<BaseBean>post("https://api.coursehub.example/Order/OrderCartApp/ShoppingCarDelete");
        request.tag(this);
        request.upJson(jsonParam.toString());
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Call call, Response response) {
                if (bean == null || !bean.Success) {
                    listener.onFail(response);
                } else {
                    listener.onSuccess(bean);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                listener.onFail(response);
            }
        });
    }

    /**
     * 请求服务器，获取购物车列表
     */
    public void loadTrolley4Server(final LoadObjectListener<ProductShoppingCarBean> listener) {
        GetRequest request = OkGo.<ProductShoppingCarBean>get("https://api.coursehub.example/Order/OrderCartApp/ShoppingCarList");
        request.tag(this);

        request.execute(new JsonCallback<ProductShoppingCarBean>() {

            @Override
            public void onSuccess(ProductShoppingCarBean carBean, Call call, Response response) {
                if (carBean == null || !carBean.Success) {
                    listener.onFail(response);
                } else {
                    // The whole cart bean is passed to the listener, not just its list.
                    listener.onSuccess(carBean);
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
