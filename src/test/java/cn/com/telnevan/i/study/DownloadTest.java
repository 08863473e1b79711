/*
 * Covers offline downloads of courseware items, which are kept by CwDownloadService's manager and
 * by the database CwDownloadInfoDao reads. Most tests tap the download button of video 1.1 of
 * courseware 5001 in class 2001. They then follow task() and status(), which look up user 1001's
 * download for that class and courseware. Between holdCcVideos and releaseCcVideos the download
 * stays in STATUS_DOWNLOAD, so tests can pause it, resume it or cut the network mid-way. A further
 * test builds a version-1 database file by hand to check the upgrade path.
 */
package cn.com.telnevan.i.study;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.MyClassActivity;
import cn.com.telnevan.i.activity.cws.DownloadManagerActivity;
import cn.com.telnevan.i.activity.cws.VideoCwActivity;
import cn.com.telnevan.i.courseware.db.CwDownloadInfoDao;
import cn.com.telnevan.i.courseware.db.CwDownloadInfoHelper;
import cn.com.telnevan.i.courseware.download.CwDownloadManager;
import cn.com.telnevan.i.courseware.download.CwDownloadService;
import cn.com.telnevan.i.courseware.download.CwDownloadTask;
import cn.com.telnevan.i.login.LoginUtil;
import stubs.server.StudyApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloading a courseware item for offline use, managing downloads, playing one offline. */
public class DownloadTest extends StudyTests {

    /** Downloads are kept by app-wide singletons: the next test starts without them. */
    @After
    public void deleteDownloads() {
        // Cleanup runs only while a user is logged in. After a test that ends logged out, class
        // 2001's tasks are left in place.
        if (LoginUtil.isLogin()) {
            CwDownloadService.getDownloadManager().deleteAllTask("2001");
        }
    }

    /** Taps the download button of video 1.1 in the player of courseware 5001. */
    static void download11() {
        // waitRow returns the item's row, from the player opened for class 2001 and courseware
        // 5001, once the title shows. The test then taps that row's download control.
        waitRow(player("2001", 5001, 1), "1.1 会计的概念").findViewById(R.id.layout_download).performClick();
    }

    @Test
    public void aCcVideoIsDownloadedFromTheServer() throws Exception {
        download11();
        waitUntil("downloaded", () -> status() == CwDownloadManager.STATUS_FINISH);
        // The saved file must match byte for byte what StudyApi.ccBytes gives for cc7001.
        assertArrayEquals(StudyApi.ccBytes("cc7001"), Files.readAllBytes(new File(task().getFilePath()).toPath()));
    }

    @Test
    public void deletingAnotherClassesDownloadsKeepsThisOne() {
        download11();
        waitUntil("downloaded", () -> status() == CwDownloadManager.STATUS_FINISH);
        // Deleting class 2009's tasks must leave class 2001's finished task and its file
        // untouched.
        CwDownloadService.getDownloadManager().deleteAllTask("2009");
        assertEquals(CwDownloadManager.STATUS_FINISH, status());
        assertTrue(new File(task().getFilePath()).exists());
    }

    @Test
    public void aTrialClassOffersNoDownload() {
        // For the trial item of class 2009, the download control is present in the row but not
        // shown.
        assertFalse(waitRow(player("2009", 5031, 5), "1.1 会计基本假设（试看）").findViewById(R.id.layout_download).isShown());
    }

    @Test
    public void losingTheNetworkPausesTheDownload() {
        server.api(StudyApi.class).holdCcVideos();
        download11();
        waitUntil("downloading", () -> status() == CwDownloadManager.STATUS_DOWNLOAD);
        startServices();
        // The status is read right after network(-1) with no wait, so the pause must already be
        // set when this call returns.
        network(-1);
        assertEquals(CwDownloadManager.STATUS_PAUSE, status());
        server.api(StudyApi.class).releaseCcVideos();
        // Releasing the held bytes and then settling shows that the paused task does not resume on
        // its own: it is still paused and no file was written.
        settle(500);
        assertEquals(CwDownloadManager.STATUS_PAUSE, status());
        assertFalse(new File(task().getFilePath()).exists());
    }

    /** The class's offline-cache screen, opened from its courseware tab. */
    static DownloadManagerActivity downloadManager() {
        // The offline-cache button is on the class screen. The intent it starts is opened to get
        // the manager activity.
        MyClassActivity cls = open(tapRow(studyTab().get(), "2024年初级会计职称（精品班）"));
        cls.findViewById(R.id.button_courseware_play_off_line).performClick();
        return open(shadowOf(cls).getNextStartedActivity());
    }

    @Test
    public void aDownloadIsPausedResumedAndDeletedInTheDownloadManager() {
        server.api(StudyApi.class).holdCcVideos();
        download11();
        waitUntil("downloading", () -> status() == CwDownloadManager.STATUS_DOWNLOAD);
        DownloadManagerActivity manager = downloadManager();
        // One button toggles the download. It reads 暂停 while downloading and 继续 once paused, and
        // the waits re-read the live view after each tap.
        TextView button = waitRow(manager, "1.1 会计的概念").findViewById(R.id.btn_start_pause);
        assertEquals("暂停", button.getText().toString());
        button.performClick();
        waitUntil("paused", () -> "继续".contentEquals(button.getText()));
        assertEquals(CwDownloadManager.STATUS_PAUSE, status());
        button.performClick();
        waitUntil("resumed", () -> status() == CwDownloadManager.STATUS_DOWNLOAD);
        server.api(StudyApi.class).releaseCcVideos();
        waitUntil("done", () -> status() == CwDownloadManager.STATUS_FINISH);

        ((View) viewWithText(manager, "下载完成").getParent()).performClick();
        // Once the download finishes, the item is under the 下载完成 entry tapped above. The file's
        // length is compared with the full cc7001 payload.
        File file = new File(task().getFilePath());
        assertEquals(StudyApi.ccBytes("cc7001").length, file.length());
        waitRow(manager, "1.1 会计的概念").findViewById(R.id.btn_delete).performClick();
        // Deleting from the manager removes both the file and the task, so task() returns null.
        assertFalse(file.exists());
        assertNull(task());
    }

    @Test
    public void aDownloadedVideoPlaysOffline() {
        download11();
        waitUntil("done", () -> status() == CwDownloadManager.STATUS_FINISH);
        DownloadManagerActivity manager = downloadManager();
        // The network is cut before play is tapped, so the only source left for the player is the
        // local file.
        network(-1);
        ((View) viewWithText(manager, "下载完成").getParent()).performClick();
        waitRow(manager, "1.1 会计的概念").findViewById(R.id.btn_play).performClick();
        VideoCwActivity offline = open(shadowOf(manager).getNextStartedActivity());
        String local = "file://" + task().getFilePath();
        waitUntil("local video", () -> local.equals(offline.videoPlayer.url));
    }

    /** The download list of an install whose database is still at version 1 (before class_id). */
    @Test
    public void aVersionOneDownloadDatabaseIsUpgraded() {
        // The file is placed at the app's own database path and built without a class_id column.
        // It is closed at version 1, so the DAO created next opens it and runs the upgrade.
        File path = RuntimeEnvironment.getApplication().getDatabasePath("cw_download_info.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE " + CwDownloadInfoHelper.TABLE_NAME + "(_id INTEGER PRIMARY KEY, user_id text,"
                + " courseware_id INTEGER, courseware_type INTEGER, courseware_name VARCHAR, module_user_id INTEGER,"
                + " item_id VARCHAR, item_title VARCHAR, item_media_id INTEGER, url text, md5 text UNIQUE,"
                + " local_filename text, last_time INTEGER, status INTEGER, download_bytes INTEGER, total_bytes INTEGER,"
                + " task_type INTEGER, link_count INTEGER, auth_type text, download_type INTEGER)");
        // The single row is a finished item of courseware 5001 for user 1001, with no class given.
        old.execSQL("INSERT INTO " + CwDownloadInfoHelper.TABLE_NAME + "(user_id, courseware_id, item_id, status)"
                + " VALUES (?, ?, ?, ?)", new Object[]{"1001", 5001, "i5001_1", CwDownloadManager.STATUS_FINISH});
        old.setVersion(1);
        old.close();
        CwDownloadInfoDao dao = new CwDownloadInfoDao();
        // The upgraded row has no class, so the lookup by class 2001 finds nothing. The lookup by
        // status takes no class and still finds it.
        assertTrue(dao.getAllByCourseware("1001", "2001", "5001").isEmpty());
        assertEquals(1, dao.getAllByStatus("1001", CwDownloadManager.STATUS_FINISH).size());
    }

    /** The download of courseware 5001 (a test downloads one item), or null. */
    static CwDownloadTask task() {
        List<CwDownloadTask> tasks = CwDownloadService.getDownloadManager().listTasksByCourseware("1001", "2001", "5001");
        // Only the first task is returned. Each test downloads a single item of this courseware.
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    static int status() {
        // STATUS_NO is reported when there is no task. task() is called twice, so the status comes
        // from a second, separate lookup.
        return task() == null ? CwDownloadManager.STATUS_NO : task().getDownloadStatus();
    }
}
