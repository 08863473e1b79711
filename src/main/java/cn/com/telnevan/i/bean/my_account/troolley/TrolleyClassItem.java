/*
 * Row view for one product in an expandable cart list. It binds a Product, shows the summed price
 * and the count of its child Classes, and rotates an arrow when the group expands or collapses.
 * The adapter framework calls onBindViews when it creates a view and onUpdateViews for each model,
 * so the click listeners read mTrolleyClass at click time instead of capturing it. Checked state
 * and totals live in the host behind TrolleyClassItemCallback, which this item queries and
 * notifies by product id.
 */
package cn.com.telnevan.i.bean.my_account.troolley;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.CoursePresentationActivity;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.products.Classes;
import cn.com.telnevan.i.bean.products.Product;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.view.expandable_recyclerview.viewholder.AbstractExpandableAdapterItem;

import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.CheckBox;

/**
 * Desc: 购物车课程项
 */

public class TrolleyClassItem extends AbstractExpandableAdapterItem {

    private TextView mClassName;
    private TextView mPrice;
    private TextView mClassInfo;
    private ImageView mArrow;
    private CheckBox mCheckBox;
    private Product mTrolleyClass;

    /**
     * Host that owns checked state, price totals, edit mode and the activity used for dialogs and
     * navigation; the constructor requires it to be non-null.
     */
    private TrolleyClassItemCallback mCallback;

    public TrolleyClassItem(@NonNull TrolleyClassItemCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        // Arrow angles match onUpdateViews: 270 degrees marks an expanded group and 360 a
        // collapsed one, so the 300 ms animation ends at the same angle a rebind would set.
        float start, target;
        if (expanded) {
            start = 360;
            target = 270;
        } else {
            start = 270;
            target = 360;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mArrow, View.ROTATION, start, target);
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_trolley_class_item;
    }

    @Override
    public void onBindViews(View root) {
        mClassName = ((TextView) root.findViewById(R.id.text_view_trolley_class));
        mPrice = (TextView) root.findViewById(R.id.text_view_class_price);
        mClassInfo = (TextView) root.findViewById(R.id.text_view_class_info);
        mArrow = (ImageView) root.findViewById(R.id.image_expandable);
        mCheckBox = (CheckBox) root.findViewById(R.id.check_box_trolley);

        mArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExpandOrUnexpand();
            }
        });

        // Edit mode is read once, when the view is bound. In edit mode the whole row toggles
        // selection; otherwise only the name opens a confirmation dialog.
        if (mCallback.isEdit()) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the row does not pass through the CheckBox listener, so the state
                    // is flipped here and then reported with its new value.
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                    mCallback.calculatePriceCount(mTrolleyClass.getId(), mCheckBox.isChecked());
                }
            });
        } else {
            mClassName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showDialog(mCallback.getActivity().getSupportFragmentManager(),
                            null, "是否查看具体课程信息？", null, null,
                            new DialogUtils.OnDialogListener() {
                                @Override
                                public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                                    Intent intent = new Intent(mCallback.getActivity(),
                                            CoursePresentationActivity.class);
                                    // The class id is sent as a string extra, so id 42 becomes
                                    // "42".
                                    intent.putExtra("EXTRA_CLASS_ID", "" + mTrolleyClass.getId());
                                    mCallback.getActivity().startActivity(intent);
                                }

                                @Override
                                public void onNegativeActionClicked() {

                                }
                            });
                }
            });
        }

        // A direct tap on the box has already changed its state, so only the new value is
        // reported.
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.calculatePriceCount(mTrolleyClass.getId(), mCheckBox.isChecked());
            }
        });
    }

    @Override
    public void onSetViews() {

    }

    @Override
    public void onUpdateViews(Object model, int positionInAdapter) {
        super.onUpdateViews(model, positionInAdapter);
        mTrolleyClass = (Product) model;

        // The price is the sum over the child Classes. With children priced 99.5 and 50, the label
        // shows ￥ followed by formatPrice(149.5, ".00"); an empty list gives 0.
        float price = 0;
        for (Classes classes : mTrolleyClass.getChildItemList()) {
            price += classes.getPrice();
        }
        mPrice.setText("￥" + AppUtils.formatPrice(price, ".00"));
        mClassName.setText(mTrolleyClass.getName());
        mClassInfo.setText("共有" + mTrolleyClass.getChildItemList().size());
        // Sets the arrow angle without animation, because a recycled view may still carry the
        // rotation of another product.
        if (mTrolleyClass.isExpanded()) {
            mArrow.setRotation(270);
        } else {
            mArrow.setRotation(360);
        }

        // The checked state comes from the host by product id and is applied without the toggle
        // animation.
        mCheckBox.setCheckedImmediately(mCallback.getProductChecked(mTrolleyClass.getId()));
    }

    public interface TrolleyClassItemCallback {
        void calculatePriceCount(long id, boolean isChecked);

        BaseActivity getActivity();

        boolean getProductChecked(long id);

        boolean isEdit();
    }
}
