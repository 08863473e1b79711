/*
 * Lets the user pick a college from a spinner, check courses, and send the choice and the
 * displayed total back to the caller. initView reads the mode ("type"), the college list and the
 * single-class data from the intent. initShow restores an earlier selection passed in as
 * "colleges" and "classes". showView builds one ClassCheckView per course type, or one view for
 * all single classes. Each check change rebuilds select_classes, and countMoney rewrites the total
 * in tv_m; the OK button returns last_colleges, select_classes and that total text as the activity
 * result.
 */
package cn.com.telnevan.i.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.products.Colleges;
import cn.com.telnevan.i.bean.products.CollegesBean;
import cn.com.telnevan.i.bean.products.CourseInfo;
import cn.com.telnevan.i.bean.products.CourseType;
import cn.com.telnevan.i.bean.products.SingleClassBean;
import cn.com.telnevan.i.bean.products.SingleClassType;
import cn.com.telnevan.i.utils.MathUtils;
import cn.com.telnevan.i.view.ClassCheckView;
import cn.com.telnevan.i.view.JudgeSlideScrollView;

import com.rey.material.widget.CheckBox;
import com.rey.material.widget.Spinner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AcademyAndCourseActivity extends BaseActivity implements ClassCheckView.OnMyCheckChange {
    private static final String TOOLBAR_TITLE = "选择课程";
    private ArrayAdapter<Colleges> adapter;
    /**
     * College currently on screen, set only by showClass, so it stays null when no spinner adapter
     * was created.
     */
    private Colleges colleges;
    private CollegesBean collegesBean;
    /**
     * College sent back on OK: first taken from the "colleges" extra, then replaced by showClass
     * whenever a college is shown.
     */
    private Colleges last_colleges;
    public LinearLayout layout_class;
    public JudgeSlideScrollView scrollView;
    public Spinner spinner;
    private ClassCheckView singleClassCheckView;
    public Toolbar toolbar;
    public TextView tv_m;
    private List<ClassCheckView> viewList;
    public ViewStub viewStub;
    /**
     * Mode from the "type" extra. In mode 1 single classes come from "singledata", with no college
     * spinner and a base price of zero. In mode 2 each college's fixed totalPrice is the total.
     * Any other value adds the college's service charge to the checked course prices.
     */
    private int targetType;
    /**
     * Earlier selection from the "classes" extra; initShow uses it to mark courses and clears it
     * at its end.
     */
    private ArrayList<CourseInfo> last_classes = new ArrayList<>();
    /**
     * Current selection, rebuilt from the check views by onCheckChange and priced by countMoney.
     */
    private ArrayList<CourseInfo> select_classes = new ArrayList<>();
    /**
     * Single-class options that initShow builds in mode 1; showView uses them only when the shown
     * college has no course types.
     */
    private ArrayList<CourseInfo> all_classes = new ArrayList<>();
    private SingleClassBean singleClassBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_academy_course);
        setTitleAndBackspace(TOOLBAR_TITLE);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Spinner spinner = this.spinner;
        if (spinner != null) {
            spinner.removeAllViews();
        }
        this.select_classes.clear();
    }

    /**
     * Uses the same "colleges" and "classes" keys that initShow reads, so a caller that passes
     * these extras back in gets this selection restored.
     */
    public void SelectCourseOK() {
        Intent intent = new Intent();
        intent.putExtra("colleges", this.last_colleges);
        intent.putExtra("classes", this.select_classes);
        intent.putExtra("money", this.tv_m.getText());
        // "money" carries the displayed total text.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Rebuilds select_classes from scratch instead of applying the one change, so it matches what
     * the views report now. In mode 1 only the single check view is read; otherwise every view in
     * viewList adds its checked courses in view order.
     */
    @Override
    public void onCheckChange() {
        ArrayList<CourseInfo> arrayList = this.select_classes;
        if (arrayList == null) {
            this.select_classes = new ArrayList<>();
        } else {
            arrayList.clear();
        }
        if (this.targetType == 1) {
            this.select_classes.addAll(this.singleClassCheckView.getCheckData());
        } else {
            List<ClassCheckView> list = this.viewList;
            if (list != null) {
                for (ClassCheckView classCheckView : list) {
                    this.select_classes.addAll(classCheckView.getCheckData());
                }
            }
        }
        countMoney();
    }

    private void initView() {
        this.spinner = (Spinner) findViewById(R.id.spinner_label);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.scrollView = (JudgeSlideScrollView) findViewById(R.id.scroll_view);
        this.layout_class = (LinearLayout) findViewById(R.id.layout_all);
        this.viewStub = (ViewStub) findViewById(R.id.viewstub_base);
        this.tv_m = (TextView) findViewById(R.id.tv_m);
        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcademyAndCourseActivity.this.SelectCourseOK();
            }
        });
        // Inflated once so the stub's child views exist for findViewById in showView. It stays
        // hidden unless a college of a type other than 1 and 2 is shown.
        this.viewStub.inflate();
        this.viewStub.setVisibility(View.GONE);
        // Falls back to mode 1 when the caller passes no "type".
        this.targetType = getIntent().getIntExtra("type", 1);
        this.collegesBean = (CollegesBean) getIntent().getSerializableExtra("data");
        this.singleClassBean = (SingleClassBean) getIntent().getSerializableExtra("singledata");
        CollegesBean collegesBean = this.collegesBean;
        // With no college data or in mode 1 the spinner row is hidden and adapter stays null,
        // which makes initShow call showView directly instead of showing a college.
        if (collegesBean == null || collegesBean.Data == null || this.collegesBean.Data.size() == 0 || this.targetType == 1) {
            findViewById(R.id.layout_spinner).setVisibility(View.GONE);
        } else {
            this.adapter = new ArrayAdapter<>(this, R.layout.row_spn, this.collegesBean.Data);
            this.adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
            this.spinner.setAdapter(this.adapter);
            this.spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(Spinner parent, View view, int position, long id) {
                    // Choosing a college rebuilds the course views for it, then recomputes the
                    // selection and total from those new views.
                    AcademyAndCourseActivity.this.showClass(AcademyAndCourseActivity.this.collegesBean.Data.get(position));
                    AcademyAndCourseActivity.this.onCheckChange();
                }
            });
        }
        initShow();
    }

    /**
     * Restores the earlier choice in order: find the earlier college's position, build the mode-1
     * options, show the first view, mark earlier courses as checked, then price the result.
     */
    private void initShow() {
        int index = 0;
        this.last_colleges = (Colleges) getIntent().getSerializableExtra("colleges");
        this.last_classes = (ArrayList) getIntent().getSerializableExtra("classes");
        Colleges colleges = this.last_colleges;
        // Matches the earlier college by provinceName. With colleges A, B, C and an earlier B, the
        // loop stops with index 1.
        if (colleges != null) {
            Iterator<Colleges> it = this.collegesBean.Data.iterator();
            while (true) {
                if (!it.hasNext()) {
                    // not found: fall back to the first item
                    index = 0;
                    break;
                } else if (this.last_colleges.provinceName.equals(it.next().provinceName)) {
                    break;
                } else {
                    index++;
                }
            }
        }
        if (this.targetType == 1) {
            SingleClassBean singleClassBean = this.singleClassBean;
            if (singleClassBean == null || singleClassBean.Data == null || this.singleClassBean.Data.classType == null) {
                return;
            }
            // Only the first earlier class is matched. With earlier ids 7 and 9, only options
            // whose id equals 7 start checked.
            ArrayList<CourseInfo> arrayList = this.last_classes;
            String first_class_id = "";
            if (arrayList != null && arrayList.size() > 0) {
                first_class_id = this.last_classes.get(0).courseId;
            }
            for (SingleClassType singleClassType : this.singleClassBean.Data.classType) {
                CourseInfo courseInfo = new CourseInfo();
                courseInfo.courseId = singleClassType.classTypeId;
                courseInfo.name = singleClassType.classTypeName;
                courseInfo.price = singleClassType.price;
                courseInfo.checked = false;
                if (courseInfo.courseId.equals(first_class_id)) {
                    courseInfo.checked = true;
                }
                this.all_classes.add(courseInfo);
            }
        }
        ArrayAdapter<Colleges> arrayAdapter = this.adapter;
        if (arrayAdapter != null) {
            // Position 0 is shown by calling showClass directly; any other position is only
            // selected on the spinner.
            if (index == 0) {
                showClass(arrayAdapter.getItem(0));
            } else {
                this.spinner.setSelection(index);
            }
        } else {
            // Without a spinner no college is shown, so showView shows the single-class list when
            // all_classes has entries.
            showView();
        }
        // Outside mode 1, each earlier course whose id matches a course of the shown college gets
        // that course's checked flag set, and the earlier entry is added to select_classes.
        if (this.targetType != 1 && this.last_classes != null) {
            Iterator<CourseInfo> classIterator = this.last_classes.iterator();
            while (classIterator.hasNext()) {
                CourseInfo lastClass = classIterator.next();
                if (this.colleges != null && this.colleges.courseType != null) {
                    Iterator<CourseType> typeIterator = this.colleges.courseType.iterator();
                    while (typeIterator.hasNext()) {
                        CourseType courseType = typeIterator.next();
                        if (courseType.courseList != null) {
                            Iterator<CourseInfo> courseIterator = courseType.courseList.iterator();
                            while (courseIterator.hasNext()) {
                                CourseInfo course = courseIterator.next();
                                if (lastClass.courseId.equals(course.courseId)) {
                                    course.checked = true;
                                    this.select_classes.add(lastClass);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Once the earlier selection is cleared, later showView calls, such as after a spinner
        // change, find it empty and check every course of each new type.
        ArrayList<CourseInfo> lastClasses = this.last_classes;
        if (lastClasses != null) {
            lastClasses.clear();
        }
        countMoney();
    }

    /**
     * Keeps last_colleges in step with the shown college, so OK returns the one on screen.
     */
    private void showClass(Colleges _colleges) {
        this.last_colleges = _colleges;
        this.colleges = _colleges;
        showView();
    }

    /**
     * Rebuilds the course area for the current college or the single-class list. It runs on every
     * college change, so it first removes all earlier course views.
     */
    private void showView() {
        int target;
        // The inflated stub shows a checked, unclickable service-package row only outside modes 1
        // and 2 and only with a college shown. tv_m gets the service charge as a total until
        // countMoney rewrites it.
        if (this.colleges == null || (target = this.targetType) == 1 || target == 2) {
            this.viewStub.setVisibility(View.GONE);
        } else {
            this.viewStub.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_c).setClickable(false);
            ((CheckBox) findViewById(com.lxj.xpopup.R.id.checkbox)).setChecked(true);
            ((TextView) findViewById(R.id.tv_title)).setText(this.colleges.provinceName);
            ((TextView) findViewById(R.id.tv_code_t)).setText("基础服务包");
            ((TextView) findViewById(R.id.tv_price)).setText(MathUtils.formatCommaAnd2Point(Float.valueOf(this.colleges.sereviceCharge)));
            this.tv_m.setText(MathUtils.formatCommaAnd2Point(Float.valueOf(this.colleges.sereviceCharge)));
            findViewById(R.id.tv_code).setVisibility(View.GONE);
            findViewById(R.id.tv_f_t).setVisibility(View.GONE);
            findViewById(R.id.tv_f).setVisibility(View.GONE);
        }
        this.layout_class.removeAllViews();
        Colleges colleges = this.colleges;
        if (colleges != null && colleges.courseType != null) {
            // viewList is replaced here, so onCheckChange reads only the views of the current
            // college.
            this.viewList = new ArrayList<>();
            for (CourseType courseType : this.colleges.courseType) {
                if (courseType.courseList != null) {
                    boolean isPackage = true;
                    // Course views are built as a package only in mode 2.
                    if (this.targetType != 2) {
                        isPackage = false;
                    }
                    LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_class_type_check, this.layout_class, false);
                    ClassCheckView classCheckView = new ClassCheckView(itemLayout, courseType.courseTypeName, this, isPackage);
                    this.viewList.add(classCheckView);
                    classCheckView.init(courseType.courseList);
                    // With no earlier selection every course of the type starts checked; during
                    // initShow's restore, the earlier courses are marked instead.
                    ArrayList<CourseInfo> arrayList = this.last_classes;
                    if (arrayList == null || arrayList.size() == 0) {
                        classCheckView.checkedAll();
                    }
                    this.layout_class.addView(itemLayout);
                } else {
                    // A course type with no course list is skipped; the remaining types are
                    // still built.
                    continue;
                }
            }
        } else if (this.all_classes != null && this.all_classes.size() > 0) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_class_type_check, this.layout_class, false);
            this.layout_class.addView(linearLayout);
            this.singleClassCheckView = new ClassCheckView(linearLayout, this);
            this.singleClassCheckView.init(this.all_classes);
        }
    }

    /**
     * Sums the selected prices on top of a base: the college's service charge outside mode 1, or
     * zero in mode 1. If no college is shown outside mode 1, tv_m is left unchanged.
     */
    private void countMoney() {
        BigDecimal mb;
        if (this.colleges == null && this.targetType != 1) {
            return;
        }
        if (this.targetType != 1) {
            mb = new BigDecimal(this.colleges.sereviceCharge);
        } else {
            mb = new BigDecimal(0.0d);
        }
        ArrayList<CourseInfo> arrayList = this.select_classes;
        if (arrayList != null) {
            for (CourseInfo course : arrayList) {
                mb = mb.add(BigDecimal.valueOf(course.price));
            }
        }
        // Mode 2 drops the sum: with totalPrice 399 and checked courses at 100 and 50, the total
        // still shows 399.00.
        if (this.targetType == 2) {
            mb = BigDecimal.valueOf(this.colleges.totalPrice);
        }
        // Scale 2 with ROUND_HALF_UP, so 12.345 shows as 12.35.
        this.tv_m.setText(mb.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "");
    }
}
