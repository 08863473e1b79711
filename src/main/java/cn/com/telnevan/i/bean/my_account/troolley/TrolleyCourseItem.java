/*
 * Child row of a cart product that shows the name and price label of one Classes entry. When the
 * chosen layout has a check box, the row also lets the user select the entry. The caller supplies
 * the layout id, so the same item serves layouts with and without the box. Selection state is kept
 * by the host and addressed by the pair of product id and class id.
 */
package cn.com.telnevan.i.bean.my_account.troolley;

import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.products.Classes;
import cn.com.telnevan.i.view.expandable_recyclerview.viewholder.AbstractAdapterItem;

import com.rey.material.widget.CheckBox;

/**
 * Desc: 购物车课程子项
 */

public class TrolleyCourseItem extends AbstractAdapterItem {

    private TextView mName;
    private TextView mPrice;
    private CheckBox mCheck;
    private Classes mTrolleyCourse;
    private int mRes;
    private TrolleyCourseItemCallBack mCallBack;

    public TrolleyCourseItem(int res, TrolleyCourseItemCallBack callBack) {
        mRes = res;
        mCallBack = callBack;
    }

    @Override
    public int getLayoutResId() {
        return mRes;
    }

    @Override
    public void onBindViews(View root) {
        mName = (TextView) root.findViewById(R.id.text_view_trolley_course);
        mPrice = (TextView) root.findViewById(R.id.text_view_trolley_course_price);
        mCheck = (CheckBox) root.findViewById(R.id.check_box_trolley_course);
        // Without a check box, no click listeners are attached and onUpdateViews skips the checked
        // state, so the row only displays data.
        if (mCheck != null) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the row bypasses the box, so its state is flipped here before the
                    // new value is sent to the host.
                    mCheck.setChecked(!mCheck.isChecked());
                    mCallBack.setClassesChecked(mTrolleyCourse.getProductId(), mTrolleyCourse.getId(),
                            mCheck.isChecked());
                }
            });

            mCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the box itself has already toggled it, so only the resulting value
                    // is reported.
                    mCallBack.setClassesChecked(mTrolleyCourse.getProductId(), mTrolleyCourse.getId(),
                            mCheck.isChecked());
                }
            });


        }
    }

    @Override
    public void onSetViews() {

    }

    @Override
    public void onUpdateViews(Object model, int position) {
        mTrolleyCourse = (Classes) model;

        mName.setText(mTrolleyCourse.getClassName());
        mPrice.setText(mTrolleyCourse.getPriceName());
        if (mCheck != null) {
            mCheck.setCheckedImmediately(mCallBack.getClassesChecked(mTrolleyCourse.getProductId(),
                    mTrolleyCourse.getId()));
        }
    }

    public interface TrolleyCourseItemCallBack {
        boolean getClassesChecked(long productId, long id);

        void setClassesChecked(long productId, long id, boolean isChecked);
    }
}
