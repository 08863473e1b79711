/*
 * Shows the shopping cart as an expandable list of cart entries (ProductShoppingCar) with their
 * courses, in two modes: buy mode, where checked entries are totalled and their cart ids sent to
 * order creation, and edit mode, where entries and courses are marked for deletion. Each entry and
 * course carries separate checked and editChecked flags, so the two modes keep distinct selections
 * over the one shared list field. Cart data, the empty state and the end of a delete arrive
 * through the view contract methods initView(data), initEmptyTrolley and deleteClassesResult. Row
 * items read and change the flags through the TrolleyClassItem and TrolleyCourseItem callbacks
 * implemented here. The current mode is held only in the edit button's text, which isEdit reads.
 */
package cn.com.telnevan.i.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.account.order.CreateOrderActivity;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.my_account.trolley.TrolleyClassItem;
import cn.com.telnevan.i.bean.my_account.trolley.TrolleyCourseItem;
import cn.com.telnevan.i.bean.products.ProductShoppingCar;
import cn.com.telnevan.i.contract.TrolleyContract;
import cn.com.telnevan.i.event.MainPageTabChangeEvent;
import cn.com.telnevan.i.presenter.TrolleyPresenter;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.MathUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.expandable_recyclerview.adapter.BaseExpandableAdapter;
import cn.com.telnevan.i.view.expandable_recyclerview.viewholder.AbstractAdapterItem;

import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车界面
 */
public class TrolleyActivity extends BaseActivity implements TrolleyContract.View, TrolleyClassItem.TrolleyClassItemCallback, TrolleyCourseItem.TrolleyCourseItemCallBack {

    RecyclerView recycler_commodities;

    View view_trolley_empty;

    //总数
    TextView text_view_trolley_course_count;

    TextView text_view_price_count;

    CheckBox check_box_all_trolley;

    Button button_edit_trolley;

    LinearLayout ll_bottom;

    LinearLayout ll_buy;

    CheckBox check_box_edit_all;

    Button button_edit_delete;

    /**
     * Keys returned by getItemViewType and switched on in getItemView; both adapters use the same
     * pair.
     */
    private final int ITEM_TYPE_CLASS = 1;
    private final int ITEM_TYPE_COURSE = 2;
    private TrolleyContract.Presenter mPresenter;

    /**
     * Cart data from the last initView(data) call; every selection, total and delete method reads
     * and mutates it, so it must be set before any of them runs.
     */
    private List<ProductShoppingCar> list;

    /**
     * 购物车适配器
     */
    private BaseExpandableAdapter mBaseExpandableAdapter;

    /**
     * 编辑适配器
     */
    private BaseExpandableAdapter mBaseExpandableEditAdapter;

    /**
     * EDIT_TEXT_FINISH doubles as the mode flag: isEdit compares the button text to it, so
     * changing these strings or setting the button text elsewhere changes the mode.
     */
    private String TOOLBAR_TITLE = "我的购物车";
    private String EDIT_TEXT = "编辑";
    private String EDIT_TEXT_FINISH = "取消";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trolley);
        setTitleAndBackspace(TOOLBAR_TITLE);

        // Views must be looked up before the presenter starts, because the contract callbacks use
        // them.
        initView();

        // the presenter registers itself through setPresenter
        new TrolleyPresenter(this);
        // Also called again by deleteClassesResult after a deletion.
        mPresenter.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where no presenter registered itself.
        if (null != mPresenter) {
            mPresenter.onDestroy();
        }
    }

    private void initView() {
        recycler_commodities = (RecyclerView) findViewById(R.id.recycler_commodities);
        view_trolley_empty = findViewById(R.id.view_trolley_empty);
        text_view_trolley_course_count = (TextView) findViewById(R.id.text_view_trolley_course_count);
        text_view_price_count = (TextView) findViewById(R.id.text_view_price_count);
        check_box_all_trolley = (CheckBox) findViewById(R.id.check_box_all_trolley);
        button_edit_trolley = (Button) findViewById(R.id.button_edit_trolley);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
        check_box_edit_all = (CheckBox) findViewById(R.id.check_box_edit_all);
        button_edit_delete = (Button) findViewById(R.id.button_edit_delete);
        // The pay button is wired once here, while the other listeners are set in initView(data)
        // each time data arrives.
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });
    }

    @Override
    public void setPresenter(TrolleyContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        DialogUtils.showLoadingDialog(TrolleyActivity.this);
    }

    @Override
    public void closeLoading() {
        DialogUtils.disMissLoadingDialog();
    }

    /**
     * Resets the screen to buy mode with every entry selected, re-registers the listeners and
     * builds the buy adapter. The count text uses the number of entries, not courses. The
     * listeners capture the data parameter, which is the same object as the list field until the
     * next call.
     */
    @Override
    public void initView(final List<ProductShoppingCar> data) {

        this.list = data;
        // E.g. two entries priced 100 and 50.5 give the total text "¥" plus 150.5 formatted by
        // MathUtils.
        allcheckcountMoney();
        text_view_trolley_course_count.setText("共" + data.size() + "门课程");

        // Starts unchecked because allcheckcountMoney has just cleared every editChecked flag.
        check_box_edit_all.setCheckedImmediately(false);
        //全选点击事件
        check_box_all_trolley.setCheckedImmediately(true);
        check_box_all_trolley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the box state to each entry's checked flag only; course-level checked
                // flags are left unchanged.
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    ProductShoppingCar parent = data.get(i);
                    parent.checked = check_box_all_trolley.isChecked();
                }
                mBaseExpandableAdapter.notifyDataSetChanged();

                // Checking routes through allcheckcountMoney, which also clears course checks and
                // edit marks; unchecking just shows a zero total.
                if (check_box_all_trolley.isChecked()) {
                    allcheckcountMoney();
                } else {
                    text_view_price_count.setText("¥" + MathUtils.formatCommaAnd2Point(0));
                }
            }
        });

        button_edit_trolley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode builds a fresh edit adapter over the same data, so edit marks
                // survive; leaving it rebuilds the buy adapter, and the checked flags and total
                // text stay as they were.
                if (!isEdit()) {
                    button_edit_trolley.setText(EDIT_TEXT_FINISH);
                    initEditAdapter(data);

                    ll_bottom.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the buy bar's space in the layout while the edit bar is
                    // shown.
                    ll_buy.setVisibility(View.INVISIBLE);

                } else {
                    button_edit_trolley.setText(EDIT_TEXT);
                    initAdapter(data);
                    ll_bottom.setVisibility(View.GONE);
                    ll_buy.setVisibility(View.VISIBLE);
                }
            }
        });

        //编辑模式全选点击事件
        check_box_edit_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks or unmarks every entry and every course for deletion together.
                for (ProductShoppingCar parent : data) {
                    parent.editChecked = check_box_edit_all.isChecked();

                    for (ProductShoppingCar.CourseShopping child : parent.lstCourse) {
                        child.editChecked = check_box_edit_all.isChecked();
                    }
                }
                // The edit adapter exists only after edit mode has been entered at least once.
                mBaseExpandableEditAdapter.notifyDataSetChanged();
            }
        });

        //编辑模式的删除按钮
        button_edit_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        // Data always first appears in buy mode.
        initAdapter(data);
    }

    /**
     * 进来价钱全选
     */
    private void allcheckcountMoney() {
        float sum = 0.00f;
        List<ProductShoppingCar> data = list;
        int size = data.size();

        // Forces buy selection on every entry, clears edit marks and course checks, and adds each
        // entry's Price to the total.
        for (int i = 0; i < size; i++) {
            ProductShoppingCar parent = data.get(i);
            parent.checked = true;
            parent.editChecked = false;
            for (ProductShoppingCar.CourseShopping child : parent.lstCourse) {
                child.checked = false;
            }
            sum = sum + parent.Price;
        }

        // Guards against the price view not being found in the layout.
        if (null != text_view_price_count) {
            text_view_price_count.setText("¥" + MathUtils.formatCommaAnd2Point(sum));
        }


    }

    /**
     * 显示删除的dialog
     */
    public void showDeleteDialog() {
        //计算选中的项
        int clickCount = 0;
        // Entry marks and course marks are counted separately, so an entry marked with its three
        // courses counts as 4; only a zero count matters.
        for (ProductShoppingCar parent : list) {
            if (parent.editChecked) {
                clickCount++;
            }
            for (ProductShoppingCar.CourseShopping child : parent.lstCourse) {
                if (child.editChecked) {
                    clickCount++;
                }
            }
        }
        if (0 == clickCount) {
            ToastUtils.showToast("请选择要删除的课程!");
            return;
        }

        DialogUtils.showDialog(getSupportFragmentManager(), "提示", "确认要删除这些课程？", "确认", "取消", new DialogUtils.DialogListener() {
            @Override
            public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                // The whole list is handed over with its editChecked flags; nothing is removed
                // locally, and the screen is refreshed through deleteClassesResult.
                mPresenter.deleteClasses(list);
            }

            @Override
            public void onNegativeActionClicked() {

            }
        }, R.style.PaySimpleDialogLight);

    }

    @Override
    public void initEmptyTrolley() {
        //显示无结果
        view_trolley_empty.setVisibility(View.VISIBLE);
        // This button sits in the empty-state view, so it is looked up only when that view is
        // shown.
        Button button_to_home = (Button) findViewById(R.id.button_to_home);
        button_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the cart and posts a MainPageTabChangeEvent with index 1 on RxBus.
                getActivity().finish();
                RxBus.getDefault().post(new MainPageTabChangeEvent(1));//转到我的首页
            }
        });
    }

    @Override
    public void deleteClassesResult() {
        // Setting the text back to EDIT_TEXT is what makes isEdit return false again before the
        // reload.
        ll_bottom.setVisibility(View.GONE);
        ll_buy.setVisibility(View.VISIBLE);
        button_edit_trolley.setText(EDIT_TEXT);
        mPresenter.start();
    }

    /**
     * 结算选中的课程；没有选中时提示
     */
    public void toPay() {
        // This local list shadows the list field inside this method.
        List<ProductShoppingCar.CourseShopping> list=new ArrayList<>();
        ArrayList<String> cartidlist=new ArrayList<>();

        // A checked entry contributes all its courses and its cart id; otherwise only its
        // individually checked courses are gathered, without a cart id.
        for(ProductShoppingCar model:this.list){
            if(model.checked){
                list.addAll(model.lstCourse);
                cartidlist.add(model.OrderCartId);
            }
            else{
                for(ProductShoppingCar.CourseShopping cscar:model.lstCourse){
                    if(cscar.checked){
                        list.add(cscar);
                    }
                }
            }
        }
        // Only when both collections are empty is the user asked to choose; the intent itself
        // carries just the cart ids under "class_list".
        if(list.size()==0&&cartidlist.size()==0){
            showToast("请选要购买的择课程!");
        }else{
            Intent intent = new Intent(TrolleyActivity.this, CreateOrderActivity.class);
            intent.putExtra("class_list", cartidlist);
            startActivity(intent);
            // Finishing removes the cart from the back stack once the order screen opens.
            finish();
        }


    }


    /**
     * 计算总金额
     *
     * @param cartid:购物车项
     * @param checked：选中
     */
    @Override
    public void calculatePriceCount(String cartid,boolean checked) {

        // Serves both modes. In edit mode the entry with this cart id gets the new mark, which is
        // copied to all its courses.
        if (isEdit()) {

            boolean isall=true;
            for(ProductShoppingCar model:list){
               if(model.OrderCartId.equals(cartid)){
                   model.editChecked=checked;
                   if(model.editChecked){
                       for(ProductShoppingCar.CourseShopping cscar_model:model.lstCourse){
                           cscar_model.editChecked=true;
                       }
                   }else {
                       for(ProductShoppingCar.CourseShopping cscar_model:model.lstCourse){
                           cscar_model.editChecked=false;
                       }
                   }
               }
               // Tested after the possible update, so the entry just changed counts with its new
               // value.
               if(!model.editChecked){
                   isall=false;
               }

            }
            this.check_box_edit_all.setCheckedImmediately(isall);
            // The edit adapter is given the same list again so the cascaded course marks are
            // redrawn.
            mBaseExpandableEditAdapter.updateData(this.list);
        } else {

            // Buy mode totals the Price of every checked entry with MathUtils.add. E.g. entries at
            // 30 and 20 with the second unchecked give 30, and the select-all box is unchecked.
            double sum = 0.00;
            boolean isall=true;
            for(ProductShoppingCar model:list){
                if(model.OrderCartId.equals(cartid)){
                    model.checked=checked;
                }
                if(model.checked){
                    sum= MathUtils.add(sum,model.Price);
                }else{
                    isall=false;
                }

            }


            text_view_price_count.setText("¥" + MathUtils.formatCommaAnd2Point(sum));
            check_box_all_trolley.setCheckedImmediately(isall);
        }
    }

    /**
     * 获取class是否选中
     */
    @Override
    public boolean getProductChecked(String cartid) {


        // The first entry with an equal cart id decides the result, using the flag for the current
        // mode; an unknown id gives false.
        for(ProductShoppingCar p_model:list){
            if(p_model.OrderCartId.equals(cartid)){
                if (isEdit()) {
                    return p_model.editChecked;
                } else {
                    return p_model.checked;
                }
            }
        }

        return false;
    }

    /**
     * 是否是编辑
     */
    @Override
    public boolean isEdit() {
        // True only while the button shows EDIT_TEXT_FINISH.
        return button_edit_trolley.getText().toString().equals(EDIT_TEXT_FINISH);
    }

    /**
     * 获取课程的是否选中
     */
    @Override
    public boolean getClassesChecked(String orderid,String cid) {

        // Looks up course cid under the entry identified by orderid and returns its buy-mode flag;
        // the search ends after that entry, and false is returned when nothing is found.
        for (ProductShoppingCar model : list) {
            if (model.OrderCartId!=orderid)
                continue;
            for(ProductShoppingCar.CourseShopping courseshoppingmodel:model.lstCourse){
                if(courseshoppingmodel.CourseID==cid){
                    return courseshoppingmodel.checked;
                }
            }
            break;
        }
        return false;
    }

    /**
     * 选中课程
     *
     * @param classItem
     * @param courseItem
     * @param checked
     */
    @Override
    public void setClassesChecked(String classItem,String courseItem, boolean checked) {
        // Applies an edit mark to a course, then derives each entry's mark as "all its courses
        // marked"; an entry with no courses therefore becomes marked. The entries' previous marks
        // are kept in list order in oldStates.
        boolean isall=true;
        boolean aisall_bool=false;
        List<Boolean> oldStates=new ArrayList<>();
        for (ProductShoppingCar model : list) {

            boolean courseall=true;
            for(ProductShoppingCar.CourseShopping cshopping:model.lstCourse){
                if(cshopping.CourseID==courseItem){
                    cshopping.editChecked=checked;
                }
                if(!cshopping.editChecked){
                    courseall=false;
                }
            }

            aisall_bool=model.editChecked;
            oldStates.add(aisall_bool);
            model.editChecked=courseall;
            if(!model.editChecked){
                isall=false;
            }
        }

        // Select-all is checked only when every entry ended up marked.
        this.check_box_edit_all.setCheckedImmediately(isall);
        int length=mBaseExpandableEditAdapter.getDataList().size();

        // g advances once per entry row, so this relies on the adapter's entry rows being in the
        // same order as list. Only rows whose mark changed are redrawn, e.g. marking the second of
        // two courses flips that entry to true and refreshes its row.
        int g=0;
        for(int i=0;i<length;i++){
            if(mBaseExpandableEditAdapter.getDataList().get(i) instanceof  ProductShoppingCar){
                ProductShoppingCar model= (ProductShoppingCar) mBaseExpandableEditAdapter.getDataList().get(i);
                if(model.editChecked!=oldStates.get(g++))
                    mBaseExpandableEditAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 初始化适配器
     *
     * @param data 数据
     */
    private void initAdapter(final List<ProductShoppingCar> data) {
        // The previous buy adapter is emptied and notified before a new one replaces it.
        if (null != mBaseExpandableAdapter) {
            mBaseExpandableAdapter.clear();
            mBaseExpandableAdapter.notifyDataSetChanged();
        }
        mBaseExpandableAdapter = new BaseExpandableAdapter(data) {
            @Override
            public AbstractAdapterItem<Object> getItemView(Object type) {
                // Row types come from getItemViewType below.
                int itemType = (int) type;
                switch (itemType) {
                    case ITEM_TYPE_CLASS:
                        return new TrolleyClassItem(TrolleyActivity.this);
                    case ITEM_TYPE_COURSE:
                        // The buy adapter uses the plain course layout; the edit adapter uses the
                        // edit layout.
                        return new TrolleyCourseItem(R.layout.layout_trolley_course_item, TrolleyActivity.this);


                }
                return null;
            }

            @Override
            public Object getItemViewType(Object item) {
                if (item instanceof ProductShoppingCar) {
                    return ITEM_TYPE_CLASS;
                } else if (item instanceof ProductShoppingCar.CourseShopping) {
                    return ITEM_TYPE_COURSE;
                }
                // Any other object gets -1, for which getItemView returns null.
                return -1;
            }
        };
        // Each rebuild installs a new vertical layout manager and drops old child views before
        // attaching the adapter.
        recycler_commodities.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        recycler_commodities.removeAllViews();
        recycler_commodities.setAdapter(mBaseExpandableAdapter);

    }

    /**
     * 初始化编辑适配器
     */
    private void initEditAdapter(List<ProductShoppingCar> data) {
        if (null != mBaseExpandableEditAdapter) {
            mBaseExpandableEditAdapter.clear();
            mBaseExpandableEditAdapter.notifyDataSetChanged();
        }
        // Same as the buy adapter except for the course row layout.
        mBaseExpandableEditAdapter = new BaseExpandableAdapter(data) {
            @Override
            public AbstractAdapterItem<Object> getItemView(Object type) {
                int itemType = (int) type;
                switch (itemType) {
                    case ITEM_TYPE_CLASS:
                        return new TrolleyClassItem(TrolleyActivity.this);
                    case ITEM_TYPE_COURSE:
                        return new TrolleyCourseItem(R.layout.layout_trolley_course_edit_item, TrolleyActivity.this);
                }
                return null;
            }

            @Override
            public Object getItemViewType(Object item) {
                if (item instanceof ProductShoppingCar) {
                    return ITEM_TYPE_CLASS;
                } else if (item instanceof ProductShoppingCar.CourseShopping) {
                    return ITEM_TYPE_COURSE;
                }
                return -1;
            }
        };
        recycler_commodities.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        recycler_commodities.removeAllViews();
        recycler_commodities.setAdapter(mBaseExpandableEditAdapter);
    }


    @Override
    public BaseActivity getActivity() {
        // Returned to the contract so the presenter side can reach this activity.
        return TrolleyActivity.this;
    }


}
