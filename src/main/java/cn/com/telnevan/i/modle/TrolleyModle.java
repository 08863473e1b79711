/*
 * Handles the local cart stored in greenDAO tables, where Classes rows are tied to user names
 * through JoinUserWithClasses rows. loadClass and loadProductSize read the current user's classes,
 * keyed by the "user_name" value in EduSharedPreferences. clearAllTrolley empties all three
 * tables. deleteCheckedClass removes only the links for the checked classes. Both write paths run
 * inside one DaoSession transaction and detach cached entities afterwards.
 */
package cn.com.telnevan.i.modle;

import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseModle;
import cn.com.telnevan.i.bean.products.Classes;
import cn.com.telnevan.i.bean.products.JoinUserWithClasses;
import cn.com.telnevan.i.bean.products.Product;
import cn.com.telnevan.i.gen.ClassesDao;
import cn.com.telnevan.i.gen.JoinUserWithClassesDao;
import cn.com.telnevan.i.gen.UserDao;
import cn.com.telnevan.i.utils.EduSharedPreferences;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class TrolleyModle extends BaseModle {
    public List<Classes> loadClass(){
        // The join matches the Classes key against JoinUserWithClasses.ClassesId, so only classes
        // linked to the stored user name come back, sorted by product id.
        QueryBuilder<Classes> queryBuilder = BaseApplication.getInstance().getDaoSession().getClassesDao().queryBuilder();
        queryBuilder.orderAsc(ClassesDao.Properties.ProductId);
        queryBuilder.join(JoinUserWithClasses.class, JoinUserWithClassesDao.Properties.ClassesId)
                .where(JoinUserWithClassesDao.Properties.UserName.eq(EduSharedPreferences.getValue("user_name")));
        return queryBuilder.list();
    }

    public static int loadProductSize(){
        // greenDAO puts this text after its own "SELECT ... FROM CLASSES T", so T is the Classes
        // table. Grouping by PRODUCT_ID makes the result the number of distinct products: three
        // classes spread over two products gives 2.
        Query<Classes> query = BaseApplication.getInstance().getDaoSession().getClassesDao().queryRawCreate(
                "JOIN JOIN_USER_WITH_CLASSES J1 ON T._id=J1.CLASSES_ID WHERE J1.USER_NAME=? group by PRODUCT_ID",
                EduSharedPreferences.getValue("user_name")
        );
        List<Classes> list = query.list();
        return list.size();
    }

    public static void clearAllTrolley(){
        // Deletes the rows of every user, not only the current one; runInTx means all three tables
        // are cleared or none are.
        BaseApplication.getInstance().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                ClassesDao classesDao = BaseApplication.getInstance().getDaoSession().getClassesDao();
                classesDao.deleteAll();
                // detachAll empties the DAO's identity scope, so entities loaded earlier are not
                // handed back after their rows are gone.
                classesDao.detachAll();
                UserDao userDao = BaseApplication.getInstance().getDaoSession().getUserDao();
                userDao.deleteAll();
                userDao.detachAll();
                JoinUserWithClassesDao joinUserWithProductDao = BaseApplication.getInstance().getDaoSession().getJoinUserWithClassesDao();
                joinUserWithProductDao.deleteAll();
                joinUserWithProductDao.detachAll();
            }
        });
    }

    public void deleteCheckedClass(final List<Product> list) {
        BaseApplication.getInstance().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                JoinUserWithClassesDao joinUserWithProductDao = BaseApplication.getInstance().getDaoSession().getJoinUserWithClassesDao();
                for (Product product : list) {
                    for (Classes classes : product.getChildItemList()) {
                        if (classes.checked) {
                            // The raw SQL drops only the link between this class and the current
                            // user; the Classes row itself stays in its table.
                            joinUserWithProductDao.getDatabase().execSQL("DELETE FROM JOIN_USER_WITH_CLASSES WHERE CLASSES_ID = ? AND USER_NAME = ?",
                                    new Object[]{classes.getId(), EduSharedPreferences.getValue("user_name")});
                        }
                    }
                }
                // execSQL goes around the DAO, so the cached entities are detached by hand to keep
                // later reads in step with the table.
                joinUserWithProductDao.detachAll();
                BaseApplication.getInstance().getDaoSession().getUserDao().detachAll();
            }
        });
    }
}
