/*
 * Connects a course detail screen to CourseInfoModel. The constructor registers itself with the
 * view and stores the product it is given, and start() hands that product to the view unchanged.
 * The other calls pass their arguments to the model along with a callback. Each callback that
 * touches the view first checks that the view is still attached, because onDestroy() clears mView
 * while requests may still be running. The colleges and experience callbacks close the view's
 * loading indicator before reporting. addTrolley does not wrap the caller's listener; it passes it
 * through to the model.
 */
package cn.com.telnevan.i.presenter;

import cn.com.telnevan.i.bean.ExperienceBean;
import cn.com.telnevan.i.bean.creadt_order.AddTrolleyBean;
import cn.com.telnevan.i.bean.products.LikeResult;
import cn.com.telnevan.i.bean.products.ProductDetailBean;
import cn.com.telnevan.i.contract.CoursePresentationContract;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.CourseInfoModel;

import okhttp3.Response;

public class CoursePresentationPresenter implements CoursePresentationContract.Presenter {

    private CoursePresentationContract.View mView;
    private CourseInfoModel mModle;
    private ProductDetailBean productDetailBean;

    /**
     * The view is given this presenter before the model exists. The product is only stored here
     * and reaches the view when start() runs.
     */
    public CoursePresentationPresenter(CoursePresentationContract.View mView, ProductDetailBean productDetailBean){
        this.mView = mView;
        mView.setPresenter(this);
        this.mModle = new CourseInfoModel();
        this.productDetailBean=productDetailBean;
    }

    @Override
    public void start() {
        mView.initProduct(productDetailBean);
    }

    @Override
    public void onDestroy() {
        // The model is released before the view reference is dropped. After that, every callback
        // here that uses the view returns early, so late results are ignored.
        mModle.onDestroy();
        mView = null;
    }

    @Override
    public void loadCollegesData(String url , String classGradeId) {
        mModle.loadCollegesData(url,classGradeId,new LoadObjectListener<String>() {
            @Override
            public void onSuccess(String result, Object... extras) {
                // This guard is needed because the request can finish after onDestroy() has set
                // mView to null.
                if (mView == null)return;
                mView.closeLoading();
                // The raw string result is passed on unparsed, so the view must interpret it.
                mView.loadCollegesDataResult(result);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                // A failure only hides the loading indicator; no message is shown.
                if (mView == null)return;
                mView.closeLoading();
            }
        });
    }

    @Override
    public void loadTeacherData(String id) {

    }


    @Override
    public void addTrolley(String productId, String type, String count, LoadObjectListener<AddTrolleyBean> listener) {
        // The caller's listener gets the model's result directly, with no mView check in between,
        // so the caller must handle a destroyed view itself.
        mModle.addTrolley(productId,type ,count,listener);
    }

    @Override
    public void applyExperience(String productId,String uid) {
        mModle.applyExperience(productId,uid ,new LoadObjectListener<ExperienceBean>() {
            @Override
            public void onSuccess(ExperienceBean bean, Object... extras) {
                if (mView == null)return;
                mView.closeLoading();
                // There are three outcomes. Success true shows the success text. errCode -2
                // (already applied) still goes through applyExperienceSuccess, but with a
                // different text. Anything else shows a retry toast. For example, Success false
                // with errCode -2 uses the success path.
                if (bean.Success == true){
                    mView.applyExperienceSuccess("申请成功！您可以开始学习之旅啦~");
                }else if (bean.errCode == -2){
                    mView.applyExperienceSuccess("申请失败！您已经申请过此课程啦~");
                }else {
                    mView.showToast("申请失败！请重试");
                }
            }

            @Override
            public void onFail(Response response, Object... extras) {
                if (mView == null)return;
                mView.closeLoading();
                mView.showToast("申请失败！请重试");
            }
        });
    }

    @Override
    public void addLike(int mType, String mID, int i) {
        mModle.addLike(mType ,mID ,i, new LoadObjectListener<LikeResult>() {
            @Override
            public void onSuccess(LikeResult result, Object... extras) {
                if (mView == null)return;
                // Only the like count is refreshed. The loading indicator is not touched, and a
                // failure produces no view call.
                mView.refreshLikeCount(result);
            }
            @Override
            public void onFail(Response response, Object... extras) {
            }
        });
    }
}
