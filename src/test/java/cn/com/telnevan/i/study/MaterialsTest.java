/*
 * Drives the materials flow of the seed student's class from start to finish. lecturePreview walks
 * from the study tab through the class's materials tab and a folder to one file's preview screen.
 * Each test then works that screen's download button. Every screen is built through
 * StudyTests.open, so closeScreens tears it down after the test.
 */
package cn.com.telnevan.i.study;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import java.io.File;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.MyClassActivity;
import cn.com.telnevan.i.document.DocumentActivity;
import cn.com.telnevan.i.document.PreviewActivity;
import cn.com.telnevan.i.document.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A class's materials: browse a folder, download a file, open it. */
public class MaterialsTest extends StudyTests {

    @Test
    public void aMaterialIsDownloadedThenOpened() {
        PreviewActivity preview = lecturePreview("第一章 会计概述讲义.pdf");
        // The 512.0KB size label matches the 524288-byte file checked after the download: 524288 /
        // 1024 = 512.
        assertNotNull(viewWithText(preview, "512.0KB"));
        // The button is fetched by id before any click because its label changes from 下载 to 打开.
        // The same view is clicked again to open the downloaded file.
        View button = preview.findViewById(R.id.button_download);
        viewWithText(preview, "下载").performClick();
        waitUntil("downloaded", () -> viewWithText(preview, "打开") != null);
        assertEquals(524288, new File(StorageUtils.getDownLoadDir(), "15021502.pdf").length());
        button.performClick();
        // Opening the file starts a viewer outside the app, so the intent is read from the shadow
        // rather than built with open.
        Intent view = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void aFailedDownloadCanBeStartedAgain() {
        PreviewActivity preview = lecturePreview("第二章 会计要素讲义.pdf");
        View button = preview.findViewById(R.id.button_download);
        String backend = System.getProperty("app.backend");
        // Pointing the backend at an unreachable port makes the first click fail. The saved value
        // is restored before the retry; otherwise the second click would fail too.
        System.setProperty("app.backend", "http://127.0.0.1:1");   // the network is down
        button.performClick();
        // The button becomes clickable again once the failed download ends, which is what lets the
        // retry start.
        waitUntil("download failed", button::isClickable);
        System.setProperty("app.backend", backend);
        button.performClick();
        waitUntil("downloaded", () -> viewWithText(preview, "打开") != null);
    }

    /** The preview of a file in the class's 课程讲义 folder, reached from its materials tab. */
    private PreviewActivity lecturePreview(String fileName) {
        MyClassActivity cls = open(tapRow(studyTab().get(), "2024年初级会计职称（精品班）"));
        // The wait below treats a document listed at the top level of the materials tab as the
        // sign that the tab has loaded.
        cls.tab_layout.getTabAt(3).select();   // 资料
        waitUntil("materials", () -> viewWithText(cls, "2024年初级会计考试大纲.docx") != null);
        DocumentActivity folder = open(tapRow(cls, "课程讲义"));
        waitUntil("folder", () -> viewWithText(folder, fileName) != null);
        return open(tapRow(folder, fileName));
    }
}
