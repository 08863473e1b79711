/*
 * Network and local-database work behind a course detail screen. loadCollegesData chains two
 * requests: it first fetches a filter configuration, and it requests the caller's URL only when
 * the configured class type equals the product's. loadTeacherData and applyExperience are single
 * GET requests parsed into beans. addTrolley writes the chosen classes and user links into the
 * greenDAO database inside one transaction. Every network request started here is added to the
 * inherited list, and the second request of the chain is added only once the first has succeeded.
 */
package cn.com.telnevan.i.modle;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseModle;
import cn.com.telnevan.i.bean.CollegeFilter;
import cn.com.telnevan.i.bean.ExperienceBean;
import cn.com.telnevan.i.bean.products.Classes;
import cn.com.telnevan.i.bean.products.JoinUserWithClasses;
import cn.com.telnevan.i.bean.products.Product;
import cn.com.telnevan.i.bean.products.User;
import cn.com.telnevan.i.bean.teacher.TeachersBean;
import cn.com.telnevan.i.gen.ClassesDao;
import cn.com.telnevan.i.gen.JoinUserWithClassesDao;
import cn.com.telnevan.i.gen.UserDao;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.EduSharedPreferences;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CourseInfoModle extends BaseModle {
    public void loadCollegesData(final String url, final Product product, final LoadObjectListener<String> loadObjectListener) {
        GetRequest request_filter = OkHttpUtils.get("http://portal.learning-site.example/portal/app/website/widget/params/viewparam")
                .params("_group", false)
                .params("profile_code", "__eplatform_all_product_list")
                .params("website_code", "test");
        request_filter.execute(new JsonCallback<CollegeFilter>() {
            @Override
            public void onSuccess(CollegeFilter collegeFilter, Call call, Response response) {
                // Failure is reported in three cases: a null filter, an empty classType, or a
                // classType that differs from product.getClassType() under case-sensitive
                // String.equals.
                if (collegeFilter != null && !TextUtils.isEmpty(collegeFilter.classType)) {
                    if (collegeFilter.classType.equals(product.getClassType())) {
                        GetRequest request = OkHttpUtils.get(url);
                        // The body is handed over as an unparsed string, so the caller decides how
                        // to read it.
                        request.execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                loadObjectListener.onSuccess(s);
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                loadObjectListener.onFail(response);
                            }
                        });
                        // This is added inside the callback, so the inner request joins the list
                        // only after the filter reply arrives.
                        list.add(request);
                    } else {
                        loadObjectListener.onFail(response);
                    }
                } else {
                    loadObjectListener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
        list.add(request_filter);

    }

    public void loadTeacherData(String teachers, final LoadObjectListener<TeachersBean> loadObjectListener) {
        String url = "http://portal.learning-site.example/lms/public/teacher/userids/huaxia_training/json";
        GetRequest request = OkHttpUtils.get(url);
        // teachers is sent as the userids query parameter exactly as given, with no splitting or
        // trimming here.
        request.params("userids", teachers).execute(new JsonCallback<TeachersBean>(TeachersBean.class) {
            @Override
            public void onSuccess(TeachersBean teachersBean, Call call, Response response) {
                // Only a non-null bean with success set reaches the listener; no other outcome,
                // including a network error, calls it.
                if (teachersBean != null && teachersBean.success) {
                    loadObjectListener.onSuccess(teachersBean);
                }
            }
        });
        list.add(request);
    }

    public void addTrolley(final Product product, final ArrayList<Classes> choice_classes) {
        // runInTx makes the user insert, the class inserts and the link changes commit or roll
        // back together.
        BaseApplication.getInstance().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                UserDao userDao = BaseApplication.getInstance().getDaoSession().getUserDao();
                // The user row is keyed by the user name kept in EduSharedPreferences; a missing
                // row is created with only that name set.
                User user = userDao.load(EduSharedPreferences.getValue("user_name"));
                if (user == null) {
                    user = new User(EduSharedPreferences.getValue("user_name"), null);
                    userDao.insert(user);
                }

                ClassesDao calssesDao = BaseApplication.getInstance().getDaoSession().getClassesDao();
                JoinUserWithClassesDao joinUserWithProductDao = BaseApplication.getInstance().getDaoSession().getJoinUserWithClassesDao();
                // Clearing the identity scope makes the load below read the database rather than a
                // cached entity.
                calssesDao.detachAll();
                for (Classes classes : choice_classes) {
                    // A class already stored keeps its existing product id and name; only new rows
                    // are stamped with this product's values.
                    if (calssesDao.load(classes.getId()) == null) {
                        classes.setProductId(product.getId());
                        classes.setProductName(product.getName());
                        calssesDao.insert(classes);
                    }
                    List<JoinUserWithClasses> list = joinUserWithProductDao.queryBuilder().where(
                            JoinUserWithClassesDao.Properties.UserName.eq(user.getUserName()),
                            JoinUserWithClassesDao.Properties.ClassesId.eq(classes.getId()))
                            .list();
                    // Keeps exactly one link per user and class. If there is none, one is
                    // inserted; duplicates are trimmed so only the last in query order stays. For
                    // example, three links delete items 0 and 1 and keep item 2.
                    if (list.isEmpty()) {
                        joinUserWithProductDao.insert(new JoinUserWithClasses(null, classes.getId(), user.getUserName()));
                    } else if (list.size() > 1) {
                        // keep only the last duplicate link
                        for (int i = 0; i < list.size() - 1; i++)
                            joinUserWithProductDao.delete(list.get(i));
                    }
                }
                // Detaching all three DAOs after the loop leaves no cached entities behind for
                // later reads.
                userDao.detachAll();
                calssesDao.detachAll();
                joinUserWithProductDao.detachAll();
            }
        });
    }

    public void applyExperience(String url, String ids, final LoadObjectListener<ExperienceBean> loadObjectListener) {
        GetRequest request = OkHttpUtils.get(url);
        // ids goes into the _pcIds parameter; any non-null parsed bean counts as success, whatever
        // its contents.
        request.params("_pcIds", ids).execute(new JsonCallback<ExperienceBean>() {
            @Override
            public void onSuccess(ExperienceBean baseBean, Call call, Response response) {
                if (baseBean != null) {
                    loadObjectListener.onSuccess(baseBean);
                } else {
                    loadObjectListener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
        list.add(request);
    }

}
