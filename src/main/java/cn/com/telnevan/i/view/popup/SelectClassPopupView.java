/*
 * Builds check-box lists of areas and classes inside a bottom popup and keeps the price line in
 * step with them. onCreate picks which sections to show from type and isNewRoomType. It then
 * either builds the areas, where choosing one rebuilds classItems from the matching college, or
 * copies the product's class grades with the first one checked. Every change of area or check box
 * ends in countPrice, which caches priceText and oldPriceText. confirm requires a checked class
 * where a class list is shown, then passes those same cached strings to the listener.
 */
package cn.com.telnevan.i.view.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.products.Colleges;
import cn.com.telnevan.i.bean.products.CollegesBean;
import cn.com.telnevan.i.bean.products.CourseInfo;
import cn.com.telnevan.i.bean.products.CourseType;
import cn.com.telnevan.i.bean.products.ProductNew;
import cn.com.telnevan.i.utils.MathUtils;

import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情的选班弹窗。
 * 专业课（type 2）：isNewRoomType 2 先选地区（学院），再勾选该学院的课程，价格 = 所选课程 + 基础服务费（再按活动打折/满减）；
 * isNewRoomType 1 只选地区。多课宝（type 3）：单选一个班级，价格取该班级。其他类型直接确定。
 * 确定后把地区、所选班级和两个价格文字交给 OnSelectListener。
 */
public class SelectClassPopupView extends BottomPopupView {

    public interface OnSelectListener {
        void onSelect(ProductNew.AreaItem select_area, List<ProductNew.ClassGradeItem> select_classgrade,
                      String text_view_course_price_str, String text_view_original_price_str);
    }

    private ProductNew productNew;
    private CollegesBean collegesBean;
    private OnSelectListener onSelectListener;
    private String buttonText;

    /**
     * Chosen area. It stays null when there are no areas, and then confirm sends an empty
     * AreaItem.
     */
    private ProductNew.AreaItem selectArea;
    /**
     * Rows shown right now, whose check flags are the selection itself. The list is replaced
     * rather than edited on each area change.
     */
    private List<ProductNew.ClassGradeItem> classItems = new ArrayList<>();
    /**
     * College whose provinceId matches the chosen area. It is only set in college mode and is
     * required for the summed course price.
     */
    private Colleges selectColleges;

    private TextView tv_price;
    private TextView tv_old_price;
    private TextView button_ok;
    private LinearLayout layout_area_items;
    private LinearLayout layout_class_items;

    public SelectClassPopupView(@NonNull Context context, ProductNew productNew, CollegesBean collegesBean) {
        super(context);
        this.productNew = productNew;
        this.collegesBean = collegesBean;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * 弹窗显示后才调用，内容可能还没创建：先记下，创建时再设置
     */
    public void setButtonText(String text) {
        this.buttonText = text;
        if (button_ok != null) {
            button_ok.setText(text);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_select_class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_title)).setText(productNew.getShowName());
        tv_price = findViewById(R.id.tv_price);
        tv_old_price = findViewById(R.id.tv_old_price);
        button_ok = findViewById(R.id.button_ok);
        layout_area_items = findViewById(R.id.layout_area_items);
        layout_class_items = findViewById(R.id.layout_class_items);
        if (!TextUtils.isEmpty(buttonText)) {
            button_ok.setText(buttonText);
        }
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Examples: type 2 with isNewRoomType 1 shows areas only; type 2 with isNewRoomType 2
        // shows both sections; type 3 shows classes only; any other type shows neither and keeps
        // the product's own prices.
        boolean showArea = productNew.type == 2;
        boolean showClass = productNew.type == 3 || (productNew.type == 2 && productNew.isNewRoomType == 2);
        findViewById(R.id.layout_area).setVisibility(showArea ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_class).setVisibility(showClass ? View.VISIBLE : View.GONE);

        if (productNew.type == 2) {
            initAreas();
        } else if (productNew.type == 3 && productNew.classGrade != null) {
            // The copy has its own order, but the items are the product's own objects, so the
            // check flags set below also change productNew.classGrade.
            classItems = new ArrayList<>(productNew.classGrade);
            // 多课宝默认选第一个班级
            for (int i = 0; i < classItems.size(); i++) {
                classItems.get(i).check = i == 0;
            }
            showClassItems(true);
        }
        // Needed wherever no area was chosen above, such as type 3 or any other type, so the price
        // text is written at least once.
        countPrice();
    }

    /**
     * 地区：isNewRoomType 2 来自学院数据，1 来自产品的 areas
     */
    private void initAreas() {
        final List<ProductNew.AreaItem> areas = new ArrayList<>();
        // College rows become areas by province id and name; without college data the product's
        // own areas are used instead.
        if (productNew.isNewRoomType == 2 && collegesBean != null && collegesBean.Data != null) {
            for (Colleges colleges : collegesBean.Data) {
                ProductNew.AreaItem area = new ProductNew.AreaItem();
                area.areaId = colleges.provinceId;
                area.areaName = colleges.provinceName;
                area.SchoolId = colleges.schoolId;
                areas.add(area);
            }
        } else if (productNew.areas != null) {
            areas.addAll(productNew.areas);
        }
        layout_area_items.removeAllViews();
        final List<CheckBox> boxes = new ArrayList<>();
        for (final ProductNew.AreaItem area : areas) {
            final CheckBox box = newCheckBox(area.areaName);
            boxes.add(box);
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Areas are single choice. Clicking one checks it and unchecks the rest, and
                    // this also re-checks a box that the click itself had just unchecked.
                    for (CheckBox b : boxes) {
                        b.setChecked(b == box);
                    }
                    selectArea(area);
                }
            });
            layout_area_items.addView(box);
        }
        // The first area is chosen by default, so classes and prices exist before any tap.
        if (areas.size() > 0) {
            boxes.get(0).setChecked(true);
            selectArea(areas.get(0));
        }
    }

    private void selectArea(ProductNew.AreaItem area) {
        selectArea = area;
        // Outside college mode there is no class list to rebuild, so only the price is refreshed.
        if (productNew.isNewRoomType != 2 || collegesBean == null || collegesBean.Data == null) {
            countPrice();
            return;
        }
        selectColleges = null;
        for (Colleges colleges : collegesBean.Data) {
            // The first college whose provinceId equals the area's id wins; a college with a null
            // provinceId never matches.
            if (colleges.provinceId != null && colleges.provinceId.equals(area.areaId)) {
                selectColleges = colleges;
                break;
            }
        }
        // A fresh list drops the checks made under the previous area.
        classItems = new ArrayList<>();
        if (selectColleges != null && selectColleges.courseType != null) {
            for (CourseType courseType : selectColleges.courseType) {
                if (courseType.courseList == null) continue;
                for (CourseInfo courseInfo : courseType.courseList) {
                    ProductNew.ClassGradeItem item = new ProductNew.ClassGradeItem();
                    item.Id = courseInfo.courseId;
                    // 必考课默认选中
                    item.check = courseType.courseTypeName != null && courseType.courseTypeName.contains("必考");
                    // Example: code 00015, name English, and a course type name ending in 必考课 give
                    // the title "00015 | English | " followed by that name.
                    item.title = courseInfo.code + " | " + courseInfo.name + " | " + courseType.courseTypeName;
                    item.price = courseInfo.price;
                    // Every row copies the college's service charge, but countPrice adds it only
                    // once, from selectColleges.
                    item.service = selectColleges.sereviceCharge;
                    item.SchoolId = selectColleges.schoolId;
                    item.code = courseInfo.code;
                    item.oldTitle = courseInfo.name;
                    item.credit = courseInfo.credit + "";
                    item.kcxz = courseType.courseTypeName;
                    item.SelectExplain = selectColleges.SelectExplain;
                    classItems.add(item);
                }
            }
        }
        // Courses allow several checks at once.
        showClassItems(false);
        countPrice();
    }

    /**
     * @param single 单选（多课宝）还是多选（专业课的课程）
     */
    private void showClassItems(final boolean single) {
        layout_class_items.removeAllViews();
        final List<CheckBox> boxes = new ArrayList<>();
        for (final ProductNew.ClassGradeItem item : classItems) {
            final CheckBox box = newCheckBox(item.title);
            // Boxes start from each item's check flag, which is how the default picks appear.
            box.setChecked(item.check);
            boxes.add(box);
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (single) {
                        for (int i = 0; i < classItems.size(); i++) {
                            // Single choice: each item's flag becomes whether its box is the
                            // clicked one, then every box is re-synced, which re-checks the
                            // clicked box if the click unchecked it. boxes and classItems share
                            // indices because the same loop filled both.
                            classItems.get(i).check = boxes.get(i) == box;
                            boxes.get(i).setChecked(classItems.get(i).check);
                        }
                    } else {
                        // Multi choice: the box has already toggled by the time onClick runs, so
                        // its new state is copied to the item.
                        item.check = box.isChecked();
                    }
                    countPrice();
                }
            });
            layout_class_items.addView(box);
        }
    }

    private CheckBox newCheckBox(String text) {
        CheckBox box = new CheckBox(getContext());
        box.setText(text);
        box.setTextColor(getResources().getColor(R.color.primary_text));
        return box;
    }

    /**
     * Checked rows in display order; an empty list when nothing is checked.
     */
    private List<ProductNew.ClassGradeItem> getChecked() {
        List<ProductNew.ClassGradeItem> list = new ArrayList<>();
        for (ProductNew.ClassGradeItem item : classItems) {
            if (item.check) {
                list.add(item);
            }
        }
        return list;
    }

    private String priceText;
    private String oldPriceText;

    /**
     * 计算并显示价格，规则同课程详情页
     */
    private void countPrice() {
        // Starts from the product's own price strings, which stay when neither branch below
        // applies.
        priceText = productNew.showPrice;
        oldPriceText = productNew.showOldPrice;
        if (productNew.type == 2 && productNew.isNewRoomType == 2 && selectColleges != null) {
            // The service charge is counted once and each checked course price is added to it. For
            // example, 100 + 200 + 300 = 600, which also becomes the original price.
            float money = selectColleges.sereviceCharge;
            for (ProductNew.ClassGradeItem item : getChecked()) {
                money += item.price;
            }
            float original = money;
            if (productNew.isActive == 1) {
                // DiscountType 1 treats DisCount as tenths, so 600 / 10 * 8 = 480. DiscountType 2
                // cuts CutMoney only once the sum reaches FullMoney: with FullMoney 500 and
                // CutMoney 50, 600 becomes 550 while 450 stays 450.
                if (productNew.DiscountType == 1) {
                    money = money / 10 * productNew.DisCount;
                } else if (productNew.DiscountType == 2 && money >= productNew.FullMoney) {
                    money = money - productNew.CutMoney;
                }
            }
            priceText = "￥" + MathUtils.formatCommaAnd2Point(money);
            oldPriceText = "￥" + MathUtils.formatCommaAnd2Point(original);
        } else if (productNew.type == 3) {
            List<ProductNew.ClassGradeItem> checked = getChecked();
            // The first checked row is the only one under single choice; with none checked, the
            // product's prices stay.
            if (checked.size() > 0) {
                priceText = "￥" + MathUtils.formatCommaAnd2Point(checked.get(0).price);
                oldPriceText = "￥" + MathUtils.formatCommaAnd2Point(checked.get(0).oldPrice);
            }
        }
        tv_price.setText(priceText);
        tv_old_price.setText(oldPriceText);
        // The old price is shown only while an activity is on.
        tv_old_price.setVisibility(productNew.isActive == 1 ? View.VISIBLE : View.GONE);
    }

    private void confirm() {
        List<ProductNew.ClassGradeItem> checked = getChecked();
        // Where a class list is shown, at least one row must be checked; otherwise a hint is set
        // and the popup stays open.
        if ((productNew.type == 3 || (productNew.type == 2 && productNew.isNewRoomType == 2)) && checked.size() == 0) {
            ((TextView) findViewById(R.id.tv_tips)).setText(R.string.str_tips_choice);
            return;
        }
        // The listener gets the strings cached by the last countPrice, so what it receives matches
        // what was on screen.
        dismiss();
        if (onSelectListener != null) {
            // 只选地区时班级列表为空，由详情页按所选地区重建
            onSelectListener.onSelect(selectArea == null ? new ProductNew.AreaItem() : selectArea,
                    checked, priceText, oldPriceText);
        }
    }
}
