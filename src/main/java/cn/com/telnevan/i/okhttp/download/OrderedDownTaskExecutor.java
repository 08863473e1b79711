/*
 * Runs queued download tasks one at a time, in the order they were put. start hooks a finish
 * listener onto every task queued at that moment. It then resumes the current task or takes the
 * next one, and each finish outside a pause takes the next again, so the queue drains in sequence.
 * executeNext removes the head, raises cur and reports cur, total and the task to the
 * OnTaskExecuteListener, so that listener has to be set before start.
 */
package cn.com.telnevan.i.okhttp.download;

import cn.com.telnevan.i.okhttp.download.task.PriorityAsyncTask;

import java.util.LinkedList;

public class OrderedDownTaskExecutor {

    private LinkedList<DownloadInfo> infoList = new LinkedList<>();
    private LinkedList<DownloadTask> taskList = new LinkedList<>();
    private OnTaskExecuteListener taskListener; //监听当前任务的运行状态
    private DownloadListener listener;
    private boolean isPause;
    private DownloadTask curTask; //当前运行的task
    private boolean isRestartTask; //是否重新开启task
    private transient boolean isRunning = false;
    /**
     * cur counts tasks taken from the queue and total counts tasks put; after three puts the first
     * task started is reported as 1 of 3.
     */
    private int cur = 0;
    private int total = 0;

    public void setOnTaskExecuteListener(OnTaskExecuteListener listener){
        this.taskListener = listener;
    }

    public OrderedDownTaskExecutor put(DownloadTask task) {
        synchronized (taskList) {
            if(task != null) {
                taskList.add(task);
                total++;
            }
        }
        return this;
    }

    public void start() {
        if(!isRunning) {
            isRunning = true;
            isPause = false;
            for(final DownloadTask task : taskList) {
                task.setFinishedListener(new PriorityAsyncTask.FinishedListener() {
                    @Override
                    public void onPostExecute() {
                        synchronized (taskList) {
                            if(!isPause) {
                                executeNext();
                            }
                        }
                    }

                    @Override
                    public void onCancelled() {
                        synchronized (taskList) {
                            taskList.remove(task);
                            // The cancelled task is removed so it is never taken later, and the
                            // chain only advances if its status is still RUNNING.
                            if(!isPause && task.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                                executeNext();
                            }
                        }
                    }
                });
            }
            // After a pause curTask still holds the interrupted task, so it is restarted rather
            // than a new one being taken.
            if(curTask != null) {
                curTask.start();
            } else {
                executeNext();
            }
        }
    }

    public void pause() {
        isPause = true;
        if(curTask != null) {
            curTask.pause();
            isRunning = false;
        }
        // isRunning is cleared only when there is a current or queued task to pause, which lets
        // start run again.
        if(taskList.size() > 0) {
            for (DownloadTask task : taskList) {
                task.pause();
            }
            isRunning = false;
        }
    }

    private void executeNext() {
        DownloadTask task = null;
        if(taskList.size() > 0) {
            task = taskList.removeFirst();
            cur++;
        }
        // With an empty queue curTask becomes null and isRunning is cleared, ending the run.
        curTask = task;

        if(task != null) {
            task.start();
            taskListener.onTaskExecute(cur, total, task);
        }else{
            isRunning = false;
        }
    }

    public interface OnTaskExecuteListener{

        void onTaskExecute(int pos,int total,DownloadTask task);
    }

}
