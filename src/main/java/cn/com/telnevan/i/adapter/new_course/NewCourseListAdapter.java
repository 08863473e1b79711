/*
 * Binds NewCourseBean items into item_class rows for a BaseQuickAdapter list, building the same
 * type label, detail text, prices, service tags, teacher avatars and countdown as the
 * search-result adapter. The first bind starts a Timer that adds one to pastTime every second.
 * Each row's TimingTextView then gets the bean's Countdown minus that count. Visibility is applied
 * through setGone after the texts, so Type 3 rows can override the type label and title at the
 * end.
 */
package cn.com.telnevan.i.adapter.new_course;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.GlideApp;
import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.new_course.NewCourseBean;
import cn.com.telnevan.i.bean.products.ProductNew;
import cn.com.telnevan.i.view.TimingTextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewCourseListAdapter extends BaseQuickAdapter<NewCourseBean, BaseViewHolder> {

    public NewCourseListAdapter(@Nullable List<NewCourseBean> data) {
        super(R.layout.item_class, data);
    }


    /**
     * Elapsed ticks shared by every row. startCountdown here does not reset the value, so it keeps
     * growing across restarts.
     */
    private int pastTime = 0;

    /**
     * 开启倒计时
     */
    public void startCountdown() {
        // Any earlier timer is cancelled first, so only one task increments pastTime at a time.
        cancelCountdown();
        mCountdownTimer = new Timer();
        // Zero delay, then a 1000 ms period on the Timer's thread, so pastTime reads 1 right after
        // the start.
        mCountdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pastTime++;
            }
        }, 0, 1000);
    }

    /**
     * 停止倒计时
     */
    public void cancelCountdown() {
        // The null check allows a call before the first bind has created a timer.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
    }
    @Override
    protected void convert(BaseViewHolder holder, NewCourseBean bean) {
        // Only the first bind after construction creates the timer. cancelCountdown leaves the
        // field set, so after a cancel the ticking resumes only through an explicit
        // startCountdown.
        if (mCountdownTimer == null) {
            startCountdown();
        }
        // "起" is appended only for Type 3, or Type 2 with FeeType 2; the same test drives tv_qi
        // below.
        String qi = (bean.Type == 3 || (bean.Type == 2&&bean.FeeType==2)) ? "起" : "";
        // A null Crowd leaves the audience line out; tv_detail is hidden when nothing remains.
        String detail = bean.Crowd == null ? "" : "适合人群：" + bean.Crowd;
        // Only Type 1 adds validity, textbook edition and course code, each skipped when empty.
        if (bean.Type == 1) {
            if (!TextUtils.isEmpty(bean.ValidPeriod)) {
                detail += "\n\n有效期限：" + bean.ValidPeriod;
            }
            if (!TextUtils.isEmpty(bean.TeachMaterial)) {
                detail += "\n\n教材版本：" + bean.TeachMaterial;
            }
            if (!TextUtils.isEmpty(bean.CourseCode)) {
                detail += "\n\n课程代码：" + bean.CourseCode;
            }
            // With a null Crowd, for example, and only ValidPeriod set, the text starts with a
            // blank break that is removed here.
            if (detail.startsWith("\n\n")) detail = detail.substring(2);
        }
        holder.setText(R.id.tv_type, bean.TypeName)
                .setText(R.id.tv_name, bean.getTitle())
                .setText(R.id.tv_detail, detail)
                .setText(R.id.tv_money, bean.Price)
                .setText(R.id.tv_old_money, bean.OldPrice + qi)
                .setText(R.id.tv_zhe, bean.ActivityName);

        TextView tvOldMoney = holder.getView(R.id.tv_old_money);
        // Adds strike-through to the existing paint flags.
        tvOldMoney.getPaint().setFlags(tvOldMoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TagFlowLayout flowLayout_tag = holder.getView(R.id.flowLayout_tag);
        // Rebuilt on every bind from SpecialServices; the layout is hidden below when the list is
        // null or empty.
        flowLayout_tag.setAdapter(new TagAdapter<String>(bean.SpecialServices) {

            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_class_tag_item, flowLayout_tag, false);
                tv.setText(o);
                return tv;
            }

        });

        TagFlowLayout flowLayout_Img = holder.getView(R.id.flowLayout_image);
        flowLayout_Img.setAdapter(new TagAdapter<ProductNew.TeacherItem>(bean.ClassTeachers) {

            @Override
            public View getView(FlowLayout parent, int position, ProductNew.TeacherItem o) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_class_image_item, flowLayout_Img, false);
                TextView tvName = v.findViewById(R.id.tv_name);
                tvName.setText(o.Name);
                ImageView ivHead = v.findViewById(R.id.imageView);
                // Each teacher photo loads through Glide with the adapter's mContext, cropped to a
                // circle.
                GlideApp.with(mContext).load(o.Photo).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHead);
                return v;
            }

        });

        TimingTextView timingDescribe = holder.getView(R.id.tv_old_money_des);
        // For example, Countdown 300 bound when pastTime is 45 starts this row at 255.
        timingDescribe.setCountdownTime(bean.Countdown-pastTime);
        timingDescribe.startCountdown();

        // Applied after the texts on every bind, so recycled rows lose the previous bean's state.
        // The old price follows ActivityName, not OldPrice.
        holder.setGone(R.id.tv_type, !TextUtils.isEmpty(bean.TypeName));
        holder.setGone(R.id.tv_detail, !TextUtils.isEmpty(detail));
        holder.setGone(R.id.tv_zhe, !TextUtils.isEmpty(bean.ActivityName));
        holder.setGone(R.id.tv_old_money, !TextUtils.isEmpty(bean.ActivityName));
        holder.setGone(R.id.tv_old_money_des, bean.Countdown != 0);
        holder.setGone(R.id.tv_qi, bean.Type == 3 || (bean.Type == 2&&bean.FeeType==2));

        if (bean.SpecialServices != null && bean.SpecialServices.size() != 0) {
            flowLayout_tag.setVisibility(View.VISIBLE);
        } else {
            flowLayout_tag.setVisibility(View.GONE);
        }
        // This must stay last: Type 3 rows replace the title with TypeName and drop the separate
        // type label set above.
        if (bean.Type == 3) {
            holder.setGone(R.id.tv_type, false);
            holder.setText(R.id.tv_name, bean.TypeName);
        }

    }

    private Timer mCountdownTimer;
}
