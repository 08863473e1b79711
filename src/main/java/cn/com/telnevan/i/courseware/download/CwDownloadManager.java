/*
 * Keeps the logged-in user's unfinished courseware downloads in a static map from database row id
 * to CwDownloadTask, filled from the database when the singleton is first built. New downloads are
 * written to the database as waiting, keyed by the row id it returns, and then handed to
 * updateDownloadTask. That method starts at most MAX_TASK waiting tasks, and only when the network
 * rules allow it. Finished downloads are not held in memory: they are read from the database on
 * each call and wrapped in new task objects. A single static listener receives refresh notices for
 * any user, class, courseware and item.
 */
package cn.com.telnevan.i.courseware.download;

import android.util.SparseArray;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.courseware.db.CwDownloadDBManager;
import cn.com.telnevan.i.courseware.db.CwDownloadInfo;
import cn.com.telnevan.i.utils.FileUtils;
import cn.com.telnevan.i.utils.NetUtils;
import cn.com.telnevan.i.utils.StringUtils;
import cn.com.telnevan.i.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class CwDownloadManager {
    /**
     * Stands in for the user id in getFinishTask when the caller passes none.
     */
    public static final String DEFAULT_USER = "__default__";

    /**
     * Status codes stored on CwDownloadInfo and returned by task.getDownloadStatus. STATUS_WAIT
     * (0) marks a task that updateDownloadTask may start.
     */
    public static final int STATUS_NO = -1;
    public static final int STATUS_PAUSE = 1;
    public static final int STATUS_DOWNLOAD = 2;
    public static final int STATUS_FINISH = 3;
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_WAIT = 0;

    public static final int CW_TYPE_CC = 100;
    public static final int CW_TYPE_VIDEO = 101;
    public static final int CW_TYPE_FLASH = 102;
    public static final int CW_TYPE_HTML = 103;

    private static String TAG = "CwDownloadManager";

    private static CwDownloadManager INSTANCE;
    /**
     * Static and shared by every caller. SparseArray keeps its keys in ascending order, so index
     * loops visit tasks from the lowest row id upward.
     */
    private static SparseArray<CwDownloadTask> downloadingCwTasks = new SparseArray<>();
    /**
     * With a value of 1, only one task at a time may be in STATUS_DOWNLOAD, as counted by
     * getDownloadingCount.
     */
    private static int MAX_TASK = 1;
    private boolean isAllowInitToken = true;
    public String downloadBasePath = null;

    private static OnRefreshListener globalListener;

    /**
     * Creates the download root folder if it is missing. If no user is logged in, it skips loading
     * cached tasks and the map stays empty.
     */
    private CwDownloadManager() {
        downloadBasePath = CwUtils.getCwsRootPath();
        File downloadBase = new File(downloadBasePath);
        if (!(downloadBase.exists() && downloadBase.isDirectory())) {
            downloadBase.mkdirs();
        }
        if (BaseApplication.getInstance().getUserData() == null) {
            // Any exception from the toast is swallowed so construction still finishes.
            try {
                ToastUtils.showToast("请重新登录");
            } catch (Exception e) {
            }
            return;
        }
        initCacheDownloadTasks(BaseApplication.getInstance().getUserData().id);
    }

    /**
     * The first call builds the instance, and that is when the cached tasks are loaded.
     */
    public static CwDownloadManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CwDownloadManager();
        }
        return INSTANCE;
    }

    /**
     * Returns false if the database already has a row for the same user, class, courseware and
     * item, whatever its status. Otherwise the record is stored as waiting and the int-cast row id
     * becomes the map key. The item folder is wiped so old files don't mix with the new download,
     * and then the scheduler runs. If nothing is downloading, the new task may start at once.
     */
    public boolean addCwDownloadTask(CwDownloadInfo info) {
        if (CwDownloadDBManager.INSTANCE.getByCwItemId(info.getUserId(), info.getClassId(), String.valueOf(info.getCoursewareId()), info.getItemId()) != null) {
            return false;
        }
        info.setStatus(STATUS_WAIT);
        int id = (int) CwDownloadDBManager.INSTANCE.create(info);
        info.setId(id);
        checkAndClearItemDirectory(info);
        CwDownloadTask task = new CwDownloadTask(info);
        downloadingCwTasks.put(id, task);
        updateDownloadTask();
        return true;
    }

    /**
     * A downloading or waiting task is paused. Any other status (paused, error, finished or none)
     * goes back to waiting. This method does not call updateDownloadTask itself.
     */
    public void startOrPauseCwDownlaodTask(int id) {
        synchronized (downloadingCwTasks) {
            CwDownloadTask task = downloadingCwTasks.get(id);
            if (task != null) {
                switch (task.getDownloadStatus()) {
                    case STATUS_DOWNLOAD:
                    case STATUS_WAIT:
                        task.pause();
                        break;
                    case STATUS_PAUSE:
                        task.setToWait();
                        break;
                    case STATUS_ERROR:
                        task.setToWait();
                        break;
                    default:
                        task.setToWait();
                        break;
                }
            }
        }
    }

    /**
     * The item folder comes from user, class, courseware and item. A failed delete is only logged.
     */
    private void checkAndClearItemDirectory(CwDownloadInfo downloadInfo) {
        String path = CwUtils.buildFolderPath(downloadInfo.getUserId(), downloadInfo.getClassId(), String.valueOf(downloadInfo.getCoursewareId()), downloadInfo.getItemId());
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            try {
                FileUtils.delete(file, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops only the map entry and leaves the database and files alone. It then runs the
     * scheduler, because the freed slot lets the next waiting task start.
     */
    public void removeCwDownloadingTask(int taskId) {
        CwDownloadTask task = downloadingCwTasks.get(taskId);
        if (task != null) {
            downloadingCwTasks.remove(taskId);
        }
        updateDownloadTask();
    }

    /**
     * classId selects the tasks and the folder removed at the end. The loops pause and delete the
     * unfinished and finished tasks of the current user in that class, and leave the map entries
     * in place.
     */
    public void deleteAllTask(String classId) {
        for (int i = 0; i < downloadingCwTasks.size(); i++) {
            int key = downloadingCwTasks.keyAt(i);
            CwDownloadTask task = downloadingCwTasks.get(key);
            if (!classId.equals(task.getCwInfo().getClassId())) {
                continue;
            }
            task.pause();
            task.delete();
        }
        List<CwDownloadTask> tasks = listAllFinishTasks(classId);
        for (int i = 0; i < tasks.size(); i++) {
            tasks.get(i).delete();
        }
        // The class folder is downloadBasePath joined with classId. A failed delete is only
        // logged.
        File file = new File(downloadBasePath, classId);
        if (file.exists() && file.isDirectory()) {
            try {
                FileUtils.delete(file, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses every task in the map, whatever its class or status.
     */
    public void pauseAllTask() {
        for (int i = 0; i < downloadingCwTasks.size(); i++) {
            int key = downloadingCwTasks.keyAt(i);
            CwDownloadTask task = downloadingCwTasks.get(key);
            task.pause();
        }
    }

    public CwDownloadTask getFinishTask(String userId, long cwId, String itemId) {
        String id = userId;
        // An empty or null user id falls back to DEFAULT_USER.
        if (StringUtils.isEmpty(id)) {
            id = DEFAULT_USER;
        }
        // Returns a new wrapper around the finished row, or null when there is none.
        CwDownloadInfo info = CwDownloadDBManager.INSTANCE.getFinishInfo(id, cwId, itemId);
        if (info != null) {
            return new CwDownloadTask(info);
        }
        return null;
    }

    public List<CwDownloadTask> listAllFinishTasks() {
        // Needs a logged-in user, because getUserData() is dereferenced directly.
        String id = BaseApplication.getInstance().getUserData().id;

        List<CwDownloadTask> tasks = new ArrayList<CwDownloadTask>();
        List<CwDownloadInfo> infos = CwDownloadDBManager.INSTANCE.getAllByStatus(id, STATUS_FINISH);
        for (CwDownloadInfo info : infos) {
            tasks.add(new CwDownloadTask(info));
        }
        return tasks;
    }

    public List<CwDownloadTask> listAllFinishTasks(String classId) {
        String id = BaseApplication.getInstance().getUserData().id;
        List<CwDownloadTask> tasks = new ArrayList<CwDownloadTask>();
        List<CwDownloadInfo> infos = CwDownloadDBManager.INSTANCE.getAllByStatus(id, classId, STATUS_FINISH);
        for (CwDownloadInfo info : infos) {
            tasks.add(new CwDownloadTask(info));
        }
        return tasks;
    }

    /**
     * Reads from the in-memory map, not the database, so the result is in ascending row-id order.
     */
    public List<CwDownloadTask> listAllNoFinishTasks(String classId) {
        List<CwDownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < downloadingCwTasks.size(); i++) {
            CwDownloadTask task = downloadingCwTasks.valueAt(i);
            if (classId.equals(task.getCwInfo().getClassId())) {
                tasks.add(task);
            }
        }
        return tasks;
    }


    /**
     * Where a row also has a live task in the map, that task is used, so its status matches the
     * running download. Other rows, such as finished ones, get a new wrapper.
     */
    public List<CwDownloadTask> listTasksByCourseware(String userId, String classId, String coursewareId) {
        List<CwDownloadTask> tasks = new ArrayList<>();
        List<CwDownloadInfo> downloadInfos = CwDownloadDBManager.INSTANCE.getByCourseware(userId, classId, coursewareId);
        for (CwDownloadInfo info : downloadInfos) {
            CwDownloadTask task = downloadingCwTasks.get(info.getId());
            if (task == null) {
                task = new CwDownloadTask(info);
            }
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * Puts every row that is not finished into the map, including paused and error rows. A row id
     * that is already present is overwritten with a new task.
     */
    public void initCacheDownloadTasks(String userId) {
        List<CwDownloadInfo> infos = CwDownloadDBManager.INSTANCE.getAllByNotStatus(userId, STATUS_FINISH);
        for (CwDownloadInfo info : infos) {
            CwDownloadTask task = new CwDownloadTask(info);
            downloadingCwTasks.put(info.getId(), task);
        }
    }

    /**
     * Returns with a toast if there is no network, or if the network is not Wi‑Fi and
     * CwUtils.canUse3G() is false. Each call starts at most one waiting task, the one with the
     * lowest id. Example: tasks 5 (paused) and 7 (waiting), none downloading: current is 0, which
     * is less than 1, so task 7 starts. If task 7 were already downloading, current would be 1 and
     * nothing would start.
     */
    public void updateDownloadTask() {
        synchronized (downloadingCwTasks) {
            if (!NetUtils.isConnected()) {
                ToastUtils.showToastInUIQueue(R.string.str_no_network);
                return;
            }

            if (!(NetUtils.isWifi() || CwUtils.canUse3G())) {
                ToastUtils.showToastInUIQueue(R.string.str_download_no_wifi);
                return;
            }
            int current = getDownloadingCount();
            if (current < MAX_TASK) {
                for (int i = 0; i < downloadingCwTasks.size(); i++) {
                    CwDownloadTask task = downloadingCwTasks.valueAt(i);
                    if (task.getDownloadStatus() == STATUS_WAIT) {
                        // to start
                        task.start();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only STATUS_DOWNLOAD counts here. Waiting tasks do not use up a slot.
     */
    private static int getDownloadingCount() {
        int result = 0;
        for (int i = 0; i < downloadingCwTasks.size(); i++) {
            CwDownloadTask task = downloadingCwTasks.valueAt(i);
            if (task.getDownloadStatus() == STATUS_DOWNLOAD) {
                result++;
            }
        }
        return result;
    }

    public void setAllowInitToken(boolean allowInitToken) {
        isAllowInitToken = allowInitToken;
    }

    /**
     * Does nothing when no listener is set. setOnRefreshListener replaces the single static
     * listener.
     */
    public void notifyRefresh(String userId, String classId, String cwId, String itemId) {
        if (globalListener != null) {
            globalListener.onRefresh(userId, classId, cwId, itemId);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        globalListener = listener;
    }


    public interface OnRefreshListener {
        void onRefresh(String userId, String classId, String coursewareId, String itemId);
    }
}
