/*
 * Binds one course row under a cart class: its name, its formatted price and a checkbox whose
 * state is kept in the course model's editChecked. The layout comes from the constructor, and a
 * layout without the checkbox id gives a display-only row with no click handling. Type 2 courses
 * hide the checkbox and show no price.
 */
package cn.com.telnevan.i.bean.my_account.trolley;

import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.products.ProductShoppingCar;
import cn.com.telnevan.i.view.expandable_recyclerview.viewholder.AbstractAdapterItem;

import com.rey.material.widget.CheckBox;

/**
 * 购物车课程item
 */
public class TrolleyCourseItem extends AbstractAdapterItem{

    /**
     * Layout resource chosen by the caller; it decides whether the checkbox exists.
     */
    private int mRes;
    private TextView mName;
    private CheckBox mCheck;
    private TextView mPrice;
    private ProductShoppingCar.CourseShopping mTrolleyCourse;

    private TrolleyCourseItemCallBack mCallBack;


    public TrolleyCourseItem(int res,TrolleyCourseItemCallBack callBack) {
        mRes=res;
        mCallBack=callBack;
    }

    @Override
    public int getLayoutResId() {
        return mRes;
    }

    @Override
    public void onBindViews(final View root) {
        mName=root.findViewById(R.id.text_view_trolley_course);
        mPrice=root.findViewById(R.id.text_view_trolley_course_price);
        mCheck=root.findViewById(R.id.check_box_trolley_course);
        // mCheck is null when the layout lacks the checkbox id, and then no listeners are set.
        if(mCheck!=null){
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCheck.setChecked(!mCheck.isChecked());
                    // CourseID is passed as both ids; editChecked is written after the callback,
                    // so a callback reading the model still sees the old value.
                    mCallBack.setClassesChecked(mTrolleyCourse.CourseID,mTrolleyCourse.CourseID,mCheck.isChecked());
                    mTrolleyCourse.editChecked = mCheck.isChecked();

                }
            });
            mCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled itself here, so isChecked gives the new state.
                    mCallBack.setClassesChecked(mTrolleyCourse.CourseID,mTrolleyCourse.CourseID,mCheck.isChecked());
                    mTrolleyCourse.editChecked = mCheck.isChecked();
                }
            });

        }
    }

    @Override
    public void onSetViews() {

    }

    @Override
    public void onUpdateViews(Object model, int position) {
        mTrolleyCourse= (ProductShoppingCar.CourseShopping) model;
        mName.setText(mTrolleyCourse.CourseName);

        // INVISIBLE rather than GONE keeps the row's spacing for type 2 courses.
        if(mCheck!=null){
            if (mTrolleyCourse.type == 2) {
                mCheck.setVisibility(View.INVISIBLE);
            } else {
                mCheck.setVisibility(View.VISIBLE);
            }
        }

        // The price is formatted first with the format_price string and then cleared for type 2.
        String priceFormat = BaseApplication.getInstance().getString(R.string.format_price);
        mPrice.setText(String.format(priceFormat, mTrolleyCourse.Price));

        if(mTrolleyCourse.type == 2){
            mPrice.setText("");
        }

        if(mCheck!=null){
            // Restores the checkbox from the model without animation on each update.
            mCheck.setCheckedImmediately(mTrolleyCourse.editChecked);
        }
    }

    /**
     * Receives check changes keyed by a product id and a relation id.
     */
    public interface TrolleyCourseItemCallBack{
        void setClassesChecked(String productId, String productRelationId, boolean checked);

        boolean getClassesChecked(String productId,String productRelationId);
    }
}
