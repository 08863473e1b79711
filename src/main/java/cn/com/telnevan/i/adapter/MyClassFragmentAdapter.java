/*
 * Builds one pager page per Plugin, choosing the fragment type from plugin.code and using
 * plugin.name as the tab title. The class, grade, course and access values from the constructor
 * are passed to the courseware and document fragments, and unknown codes get an EmptyFragment. The
 * most recently built fragment of each known type is kept in a field.
 */
package cn.com.telnevan.i.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.com.telnevan.i.bean.my_study.Plugin;
import cn.com.telnevan.i.document.DocumentFragment;
import cn.com.telnevan.i.fragment.my_study.child.EmptyFragment;
import cn.com.telnevan.i.fragment.my_study.child.ExamListFragment;
import cn.com.telnevan.i.fragment.my_study.child.cws.CoursewarePlayFragmet;
import cn.com.telnevan.i.fragment.my_study.child.qa.QuestionAnswerListFragment;

import java.util.List;

public class MyClassFragmentAdapter extends FragmentPagerAdapter {
    private List<Plugin> list;
    private String classGradeId;
    private String CourseID;
    private String className;
    private long expireTimestamp;
    private String classId;
    private int authSourceType;

    private QuestionAnswerListFragment mQuestionAnswerListFragment;
    private ExamListFragment mExamListFragment;
    private CoursewarePlayFragmet mCoursewarePlayFragmet;
    private DocumentFragment documentFragment;
    public MyClassFragmentAdapter(FragmentManager fm, String classId, String classGradeId, List<Plugin> list, int authSourceType, long expireTimestamp, String className, String courseID) {
        super(fm);
        this.classId = classId;
        this.authSourceType = authSourceType;
        this.className = className;
        this.expireTimestamp = expireTimestamp;
        this.list = list;
        this.classGradeId = classGradeId;
        CourseID = courseID;

    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
        // that position, so a rebuild replaces the matching field.
        return builderFragment(list.get(position));
    }



    private Fragment builderFragment(Plugin plugin) {
        // Codes are matched exactly and case-sensitively, and equals is called on plugin.code, so
        // the code must be non-null.
        if(plugin.code.equals("cws")) {//cws 播放工具
            mCoursewarePlayFragmet = CoursewarePlayFragmet.newInstance(classId, classGradeId, authSourceType, expireTimestamp, className, CourseID, plugin.authority);
            return mCoursewarePlayFragmet;
        } else if(plugin.code.equals("exam")){
            mExamListFragment =  ExamListFragment.newInstance(plugin.authority);
            return mExamListFragment;
        }else if(plugin.code.equals("qa")){
            mQuestionAnswerListFragment =  QuestionAnswerListFragment.newInstance();
            return mQuestionAnswerListFragment;
        }else if (plugin.code.equals("document")){
            documentFragment = DocumentFragment.newInstance(classId, "0", classGradeId, CourseID);
            return documentFragment;
        } else {
            return EmptyFragment.newInstance();
        }

    }

    @Override
    public int getCount() {
        // The list passed in is kept without copying, so the page count follows later changes to
        // it.
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).name;
    }
}
