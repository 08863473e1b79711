/*
 * Binds courseware items to rows showing name, teacher, study duration and progress, with two
 * buttons that launch the player through StartPlayerUtils using item.cws_param. The study button
 * plays with cacheMode false and downLoad true. The cache button plays with cacheMode true. Both
 * use the primary colour and the video path from FileUtils.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_study.cws.Courseware;
import cn.com.telnevan.i.utils.FileUtils;
import cn.com.telnevan.i.utils.StringUtils;

import com.edu.hxdd_player.utils.StartPlayerUtils;
import com.rey.material.widget.Button;

public class CoursewarePlayAdapter extends CommonAdapter<Courseware> {
    private String classId;
    private int authSourceType;
    private long expireTimestamp;
    private String className;
    /**
     * Used by the click handlers to build the player and resolve the primary colour.
     */
    private Context context;

    public CoursewarePlayAdapter(Context context,String classId,int authSourceType,long timestamp,String className) {
        super(context, R.layout.fragment_courseware_play_item);
        this.context= context;
        this.classId = classId;
        this.authSourceType = authSourceType;
        this.expireTimestamp = timestamp;
        this.className =className;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Courseware item, int position) {
        holder.setText(R.id.text_view_courseware_name,item.tenantCoursewareName);
        TextView textViewTeacherName = (TextView) holder.getView(R.id.text_view_teacher_name);
        TextView textViewTeacherTitle = (TextView) holder.getView(R.id.text_view_title1);
        String teacherName = item.teacherName;
        // The teacher name and its title label are shown or hidden together, so an empty name
        // leaves no dangling label.
        if (!StringUtils.isEmpty(teacherName)) {
            textViewTeacherName.setVisibility(View.VISIBLE);
            textViewTeacherTitle.setVisibility(View.VISIBLE);
            textViewTeacherName.setText(teacherName);
        } else {
            textViewTeacherName.setVisibility(View.GONE);
            textViewTeacherTitle.setVisibility(View.GONE);
        }
        holder.setText(R.id.text_view_study_time,item.learnDuration);
        TextView textViewStudySchedule = (TextView) holder.getView(R.id.text_view_study_schedule);
        TextView textViewScheduleTitle = (TextView) holder.getView(R.id.text_view_title3);
        // The progress views are forced visible on every bind because rows are recycled.
        textViewScheduleTitle.setVisibility(View.VISIBLE);
        textViewStudySchedule.setVisibility(View.VISIBLE);
        textViewStudySchedule.setText(item.studySpeed);

        Button btnStudy = (Button) holder.getView(R.id.button_start_study);
        TextView txtNotSupport = (TextView)holder.getView(R.id.txt_not_support);
        // In this adapter the not-supported label is always hidden and the study button always
        // shown.
        txtNotSupport.setVisibility(View.GONE);
        btnStudy.setVisibility(View.VISIBLE);
        //启动播放器
        btnStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new player request from this row's cws_param and starts
                // playback with downloading enabled.
                new StartPlayerUtils(context, item.cws_param)
                        .colorPrimary(context.getResources().getColor(R.color.primary))
                        .videoPath(FileUtils.getVideoPath())
                        .cacheMode(false)
                        .downLoad(true)
                        .play();
            }
        });

        Button btnCache = (Button)holder.getView(R.id.button_cache);
        btnCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the study button, this call sets cacheMode true and makes no downLoad
                // call.
                new StartPlayerUtils(context, item.cws_param)
                        .colorPrimary(context.getResources().getColor(R.color.primary))
                        .videoPath(FileUtils.getVideoPath())
                        .cacheMode(true)
                        .play();
            }
        });
    }
}
