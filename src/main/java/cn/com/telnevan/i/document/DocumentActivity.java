/*
 * Shows one document folder. It sets the title from the "title" extra and hosts a DocumentFragment
 * that receives the class, folder, class-grade and course ids taken from the intent extras.
 */
package cn.com.telnevan.i.document;

import android.os.Bundle;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;

/**
 * 资料文件夹页面：显示下一级目录的资料列表
 * extras: classId, title（文件夹名）, parentId（文件夹Id）, classGradeId, CourseID
 */
public class DocumentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        setTitleAndBackspace(getIntent().getStringExtra("title"));
        // When the activity is recreated, the existing fragment is found again, so only the first
        // creation loads a new one and no duplicate is stacked in the container.
        if (findFragment(DocumentFragment.class) == null) {
            loadRootFragment(R.id.layout_document_content, DocumentFragment.newInstance(
                    getIntent().getStringExtra("classId"),
                    getIntent().getStringExtra("parentId"),
                    getIntent().getStringExtra("classGradeId"),
                    getIntent().getStringExtra("CourseID")));
        }
    }
}
