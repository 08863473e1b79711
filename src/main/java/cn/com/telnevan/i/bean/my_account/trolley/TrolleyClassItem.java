/*
 * Binds one class row in an expandable cart list. The row shows the current price and a
 * struck-through old price, the class name, gift products in a nested list, and either the room
 * type or a course count with an expand arrow. The callback supplies edit mode and a checked state
 * for each cart entry, and it receives toggles keyed by OrderCartId; without a callback the
 * checkbox is hidden and no totals are reported. Views are found in onBindViews and filled in
 * onUpdateViews, and the arrow turns when expansion toggles.
 */
package cn.com.telnevan.i.bean.my_account.trolley;

import android.animation.ObjectAnimator;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.TrolleyGiftAdapter;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.products.ProductShoppingCar;
import cn.com.telnevan.i.view.expandable_recyclerview.viewholder.AbstractExpandableAdapterItem;

import com.rey.material.widget.CheckBox;

/**
 * 购物车班级item
 */
public class TrolleyClassItem extends AbstractExpandableAdapterItem{

    private TextView mClassName;
    private TextView mPrice;
    private TextView mPriceOld;
    private RecyclerView recyclerView;
    private ImageView mArrow;
    private TextView mClassInfo;
    private CheckBox mCheckBox;
    /**
     * Model of the current row, set in onUpdateViews; the click listeners read its OrderCartId, so
     * a click must come after an update.
     */
    private ProductShoppingCar mTrolleyClass;

    private TrolleyClassItemCallback mCallback;

    public interface TrolleyClassItemCallback{
        BaseActivity getActivity();
        boolean isEdit();
        boolean getProductChecked(String id);
        void calculatePriceCount(String productId,boolean checked);
    }

    /**
     * The callback is marked non-null, yet onBindViews still handles null by hiding the checkbox.
     */
    public TrolleyClassItem(@NonNull TrolleyClassItemCallback callback){
        mCallback=callback;
    }

    @Override
    public void onBindViews(final View root) {
        mClassName=root.findViewById(R.id.text_view_trolley_class);
        mPrice=root.findViewById(R.id.text_view_class_price);
        mPriceOld=root.findViewById(R.id.text_view_class_price_old);
        recyclerView=root.findViewById(R.id.recyclerView);
        mClassInfo=root.findViewById(R.id.text_view_class_info);
        mArrow=root.findViewById(R.id.image_expandable);
        mCheckBox=root.findViewById(R.id.check_box_trolley);

        if (mCallback==null){
            mCheckBox.setVisibility(View.GONE);
        }

        mArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExpandOrUnexpand();
            }
        });

        // Edit mode is read once, at bind time; the whole-row tap toggle is neither added nor
        // removed later if the mode changes.
        if (mCallback!=null&&mCallback.isEdit()){
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the box first and then reports it, so the callback receives the state
                    // after the tap.
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                    mCallback.calculatePriceCount(mTrolleyClass.OrderCartId,mCheckBox.isChecked());
                }
            });
        }

        // The checkbox has already toggled itself when this runs, so isChecked is the new state.
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback!=null){
                    mCallback.calculatePriceCount(mTrolleyClass.OrderCartId,mCheckBox.isChecked());
                }
            }
        });
    }

    @Override
    public void onSetViews() {

    }

    @Override
    public void onUpdateViews(Object model, int position) {
        super.onUpdateViews(model, position);
        mTrolleyClass= (ProductShoppingCar) model;
        mPrice.setText(mTrolleyClass.PriceName);
        // Strike-through is added to the existing paint flags, keeping the others.
        mPriceOld.getPaint().setFlags(mPriceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mPriceOld.setText(mTrolleyClass.OldPriceName);
        mClassName.setText(mTrolleyClass.ClassName);

        // A null or empty gift list hides the nested list; otherwise a new adapter and layout
        // manager are set on every update.
        if (mTrolleyClass.GiftProductsList == null || mTrolleyClass.GiftProductsList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            TrolleyGiftAdapter adapter=new TrolleyGiftAdapter(mTrolleyClass.GiftProductsList);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            recyclerView.setAdapter(adapter);
        }

        // Without courses there is nothing to expand, so the arrow is hidden and the room type
        // shows; with 3 courses the text reads 包含3门课程.
        if (mTrolleyClass.lstCourse == null || mTrolleyClass.lstCourse.size() == 0) {
            mArrow.setVisibility(View.GONE);
            mClassInfo.setVisibility(View.VISIBLE);
            mClassInfo.setText(mTrolleyClass.roomTypeName);
        } else {
            mArrow.setVisibility(View.VISIBLE);
            mClassInfo.setVisibility(View.VISIBLE);
            mClassInfo.setText("包含" +mTrolleyClass.lstCourse.size()+ "门课程");
        }

        // Rotation 0 marks expanded and 180 marks collapsed, matching the end angles used in
        // onExpansionToggled.
        if (mTrolleyClass.isExpanded()){
            mArrow.setRotation(0);
        }else{
            mArrow.setRotation(180);
        }

        // Checked state lives in the callback, not in the view, and is applied again on each
        // update.
        if (mCallback!=null){
            mCheckBox.setCheckedImmediately(mCallback.getProductChecked(mTrolleyClass.OrderCartId));
        }
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        // Turns the arrow from its resting angle to the new one over 300 ms: expanding goes 180 to
        // 0, collapsing goes 0 to 180.
        float start=0;
        float end=0;
        if (expanded){
            start=180;
            end=0;
        }else{
            start=0;
            end=180;
        }

        ObjectAnimator animator=ObjectAnimator.ofFloat(mArrow,View.ROTATION,start,end);
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_trolley_class_item;
    }

}
