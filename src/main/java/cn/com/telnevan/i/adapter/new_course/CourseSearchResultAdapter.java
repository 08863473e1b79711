/*
 * Binds course search results into item_class rows. convert turns each NewCourseBean into a type
 * label, a title, a detail block built from optional fields, a current price and a struck-through
 * old price, a flow of service tags and a flow of teacher avatars. After startCountdown, a Timer
 * owned by the adapter adds one to pastTime each second. Every bind gives the row's TimingTextView
 * the bean's Countdown minus that count, so rows bound later start lower. cancelCountdown stops
 * the shared ticking, and detaching a row stops only that row's own countdown.
 */
package cn.com.telnevan.i.adapter.new_course;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telnevan.i.GlideApp;
import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.new_course.NewCourseBean;
import cn.com.telnevan.i.bean.products.ProductNew;
import cn.com.telnevan.i.view.TimingTextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Timer;
import java.util.TimerTask;

public class CourseSearchResultAdapter extends CommonAdapter<NewCourseBean> {

    public CourseSearchResultAdapter(Context context) {
        super(context, R.layout.item_class);
    }

    /**
     * Ticks counted by the shared timer since the latest startCountdown. It stays 0 until
     * startCountdown is called, because nothing else changes it.
     */
    private int pastTime = 0;

    /**
     * 开启倒计时
     */
    public void startCountdown() {
        // Any previous timer is cancelled first so only one ticks. pastTime counts again from 0,
        // so rows subtract only the time since the latest start.
        cancelCountdown();
        pastTime = 0;
        mCountdownTimer = new Timer();
        // The task first runs with zero delay and then every 1000 ms on the Timer's own thread, so
        // pastTime reaches 1 right after the start.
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
        // The null check lets cancelCountdown run safely before any startCountdown has created a
        // timer.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
    }


    @Override
    protected void convert(BaseViewHolder holder, NewCourseBean bean, int position) {
        // The suffix "起" is added only for Type 3, or for Type 2 with FeeType 2; Type 2 with
        // FeeType 1 gets no suffix. The same condition decides tv_qi's visibility below.
        String qi = (bean.Type == 3 || (bean.Type == 2&&bean.FeeType==2)) ? "起" : "";
        // A null Crowd leaves the audience line out; tv_detail is hidden when nothing remains.
        String detail = bean.Crowd == null ? "" : "适合人群：" + bean.Crowd;
        // Only Type 1 appends the validity, textbook edition and course code, each as its own
        // paragraph and only when non-empty.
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
            // With a null Crowd the text would otherwise open with a blank break. For example,
            // Crowd null with only CourseCode set yields "\n\n课程代码：" plus the code, and the
            // leading break is trimmed here.
            if (detail.startsWith("\n\n")) detail = detail.substring(2);
        }
        holder.setText(R.id.tv_type, bean.TypeName)
                .setText(R.id.tv_name, bean.getTitle())
                .setText(R.id.tv_detail, detail)
                .setText(R.id.tv_money, bean.Price)
                .setText(R.id.tv_old_money, bean.OldPrice + qi)
                .setText(R.id.tv_zhe, bean.ActivityName);

        TextView tvOldMoney = holder.getView(R.id.tv_old_money);
        // The strike-through flag is added to the existing paint flags.
        tvOldMoney.getPaint().setFlags(tvOldMoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TagFlowLayout flowLayout_tag = holder.getView(R.id.flowLayout_tag);
        // The tag adapter is rebuilt from SpecialServices on every bind; the layout is hidden
        // further down when that list is null or empty.
        flowLayout_tag.setAdapter(new TagAdapter<String>(bean.SpecialServices) {

            @Override
            public View getView(FlowLayout parent, int position, String o) {
                // The tag is inflated with attachToRoot false, so the TagFlowLayout adds the
                // returned view itself.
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
                // Each teacher photo is loaded through Glide with the adapter's context and
                // cropped to a circle.
                GlideApp.with(mContext).load(o.Photo).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHead);
                return v;
            }

        });


        TimingTextView timingDescribe = holder.getView(R.id.tv_old_money_des);
        // The remaining time is Countdown minus the elapsed ticks. For example, Countdown 120
        // bound while pastTime is 30 starts the row at 90.
        timingDescribe.setCountdownTime(bean.Countdown-pastTime);
        timingDescribe.startCountdown();

        // Visibility is set on every bind, after the texts, so a recycled row drops the previous
        // bean's state. The old price shows only when ActivityName is non-empty, not according to
        // OldPrice.
        holder.setVisible(R.id.tv_type, !TextUtils.isEmpty(bean.TypeName));
        holder.setVisible(R.id.tv_detail, !TextUtils.isEmpty(detail));
        holder.setVisible(R.id.tv_zhe, !TextUtils.isEmpty(bean.ActivityName));
        holder.setVisible(R.id.tv_old_money, !TextUtils.isEmpty(bean.ActivityName));
        holder.setVisible(R.id.tv_old_money_des, bean.Countdown != 0);
        holder.setVisible(R.id.tv_qi, bean.Type == 3 || (bean.Type == 2&&bean.FeeType==2));

        if (bean.SpecialServices != null && bean.SpecialServices.size() != 0) {
            flowLayout_tag.setVisibility(View.VISIBLE);
        } else {
            flowLayout_tag.setVisibility(View.GONE);
        }
        // This runs last so it overrides the tv_type visibility and title set above: Type 3 rows
        // show TypeName as the name and no separate type label.
        if (bean.Type == 3) {
            holder.setVisible(R.id.tv_type, false);
            holder.setText(R.id.tv_name, bean.TypeName);
        }

    }

    /**
     * Null until the first startCountdown. It is kept so cancelCountdown can stop the ticking
     * task.
     */
    private Timer mCountdownTimer;

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops only this row's countdown; the shared counter keeps running and convert restarts
        // the row's countdown on its next bind.
        holder.<TimingTextView>getView(R.id.tv_old_money_des).cancelCountdown();
    }


}
