/*
 * Bottom popup listing one TextView row per entry from getItems. For type 3 the entries are the
 * product's class grades as they are; for other types they are built from every course of every
 * course type in the given college. The row whose Id equals checkID is tinted, and tapping any row
 * dismisses the popup, then passes that entry to the listener.
 */
package cn.com.telnevan.i.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.products.Colleges;
import cn.com.telnevan.i.bean.products.CourseInfo;
import cn.com.telnevan.i.bean.products.CourseType;
import cn.com.telnevan.i.bean.products.ProductNew;

import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情“课程列表”标签的切换弹窗：多课宝（type 3）列出产品的班级，其他类型列出所选学院的课程。
 * 点一项即回调并关闭
 */
public class VideoListPopupView extends BottomPopupView {

    public interface OnSelectListener {
        void onSelect(ProductNew.ClassGradeItem classGradeItem);
    }

    private ProductNew productNew;
    private Colleges colleges;
    private OnSelectListener onSelectListener;
    /**
     * Id of the row to tint. It must be set before the popup is created, because rows are only
     * colored in onCreate.
     */
    private String checkID;

    public VideoListPopupView(@NonNull Context context, ProductNew productNew, Colleges colleges) {
        super(context);
        this.productNew = productNew;
        this.colleges = colleges;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * 标出当前选中的一项
     */
    public void setCheckID(String checkID) {
        this.checkID = checkID;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_video_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_title)).setText(productNew.type == 3 ? R.string.switch_class : R.string.switch_course);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout layout = findViewById(R.id.layout_items);
        // Clears any rows already in the layout so only this build's rows remain.
        layout.removeAllViews();
        for (final ProductNew.ClassGradeItem item : getItems()) {
            // Inflated with a null parent, so layout params on the row's root are ignored and
            // addView supplies defaults.
            TextView tv = (TextView) View.inflate(getContext(), R.layout.item_popup_video_list, null);
            tv.setText(item.title);
            // The item's Id is null-checked before equals, and a null checkID tints no row.
            boolean checked = item.Id != null && item.Id.equals(checkID);
            tv.setTextColor(getResources().getColor(checked ? R.color.primary : R.color.primary_text));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(item);
                    }
                }
            });
            layout.addView(tv);
        }
    }

    private List<ProductNew.ClassGradeItem> getItems() {
        List<ProductNew.ClassGradeItem> items = new ArrayList<>();
        // Type 3 passes the product's own items. Other types get new items carrying only Id,
        // SchoolId, title, and code, with price and check left at their defaults.
        if (productNew.type == 3) {
            if (productNew.classGrade != null) {
                items.addAll(productNew.classGrade);
            }
        } else if (colleges != null && colleges.courseType != null) {
            for (CourseType courseType : colleges.courseType) {
                if (courseType.courseList == null) continue;
                for (CourseInfo courseInfo : courseType.courseList) {
                    ProductNew.ClassGradeItem item = new ProductNew.ClassGradeItem();
                    item.Id = courseInfo.courseId;
                    item.SchoolId = colleges.schoolId;
                    item.title = courseInfo.name;
                    item.code = courseInfo.code;
                    items.add(item);
                }
            }
        }
        return items;
    }
}
