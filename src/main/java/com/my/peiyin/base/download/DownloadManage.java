/*
 * Keeps one app-wide download queue on top of a persisted DownloadTaskStore and runs AdTracker
 * transfers one at a time. The add, pause and delete methods move DownloadTask objects between the
 * store's pending and finished lists, and many of them save the store to file afterwards.
 * startDownload creates an AdTracker per task id, or resumes an existing one. The tracker's
 * callbacks find the task by URL, update its status and lengths, and pass events to the single
 * DownloadCallback listener. When a task fails, pauses, finishes or is deleted, notifyTasksChanged
 * posts to a main-thread Handler, which starts the first Waiting pending task if the active count
 * is below MAX_CONCURRENT_DOWNLOADS.
 */
package com.my.peiyin.base.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.my.peiyin.MyApplication;
import com.my.peiyin.audio.storage.MediaUtils;
import com.my.peiyin.bl.bizinterface.model.SoundEffectBean;
import com.my.peiyin.bl.db.UserProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadManage
{
    /**
     * Created lazily by getInstance with the Application context, so the manager and its store are
     * not tied to any Activity.
     */
    private static DownloadManage instance;
    /**
     * Bound to the main Looper, so queue scheduling in handleMessage always runs on the UI thread,
     * whichever thread calls notifyTasksChanged.
     */
    final Handler mainHandler;

    /**
     * Only one listener is held; setListener replaces the previous one, and every notify call
     * checks it for null first.
     */
    public DownloadCallback listener;
    private Context context;
    /**
     * Maps task id to its AdTracker. The entry stays after a pause so startDownload can resume the
     * same tracker, and it is removed on success or delete.
     */
    private Map<String, AdTracker> listenerMap;
    /**
     * With a limit of 1, startDownload and the handler only proceed when getActiveCount() returns
     * 0.
     */
    public static final int MAX_CONCURRENT_DOWNLOADS = 1;
    /**
     * Maps task URL to task, because AdTracker callbacks report only a URL. A later startDownload
     * with the same URL replaces the entry, so callbacks then update the newer object.
     */
    private   Map<String,DownloadTask> tastkByUrl=new HashMap<String, DownloadTask>();
    public enum DownloadMgrStatus
    {
        DownloadSuccess,
        TaskAlreadyExist,
        TaskAlreadyDownloaded,
        TaskNotExists,
        Failure,
    }

    public interface DownloadCallback
    {
        /**
         * The progress value is 0 on state changes, and otherwise the downloadedLength reported by
         * AdTracker.onProgress.
         */
        void notifyProgress(DownloadTask task, float progress);
        void notifyFailed();
        void notifyInfoReady(DownloadTask task,int totalLength,String url,String extension);
        void notifyPaused(DownloadTask task);
        void notifyWaiting(DownloadTask task);
        void notifyFinished(DownloadTask task);
    }

    /**
     * Holds the pending and finished lists. It is loaded from file once in the constructor and
     * saved by most methods that change it.
     */
    private DownloadTaskStore taskStore;

    private DownloadManage(Context context)
    {

        // 有空闲下载位时，启动第一个等待中的任务
        mainHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // The message contents are ignored, so every message triggers the same check. With
                // the limit at 1, an active count of 0 starts the first Waiting task in pending
                // order, and an active count of 1 does nothing.
                if (getActiveCount() < MAX_CONCURRENT_DOWNLOADS)
                {
                    ArrayList<DownloadTask> list = getDownloadingTasks();
                    for (int i = 0; i < list.size(); i++)
                    {
                        DownloadTask task = list.get(i);
                        if (task.status == DownloadTask.TaskStatus.Waiting)
                        {
                            startDownload(task);
                            break;
                        }
                    }
                }
            }
        };

        this.context = context;
        listenerMap = new HashMap<String, AdTracker>();
        this.taskStore = new DownloadTaskStore();
        // Loading here means the lists are already filled when getInstance first returns.
        this.taskStore.loadFromFile();
    }

    public static synchronized DownloadManage getInstance()
    {
        if (instance == null)
        {
            instance = new DownloadManage(MyApplication.getInstance());
        }
        return instance;
    }


    /**
     * 添加一个新的下载任务
     *
     * @param task
     * @return
     */
    public DownloadMgrStatus addTask(DownloadTask task)
    {
            // Every pending task whose id or taskFrom differs from the new one is paused, freeing
            // the single slot for it. The listener gets notifyFinished for each paused task.
            ArrayList<DownloadTask> list = getDownloadingTasks();
            for (int i = 0; i < getDownloadingCount(); i++)
            {
                DownloadTask task2 = list.get(i);
                if (!task2.id.equals(task.id) || task2.taskFrom!=task.taskFrom)
                {
                    pauseTask(task2);
                    if(listener!=null){
                        listener.notifyFinished(task2);
                    }
                }
            }
            // If a finished record has the same id and taskFrom, the passed task is only marked
            // Finished, the listener receives the stored record, and nothing is started.
            ArrayList<DownloadTask> list2 = getCompletedTasks();
            for (int i = 0; i < getFinishedCount(); i++)
            {
                DownloadTask task2 = list2.get(i);
                if (task2.id.equals(task.id)&& task2.taskFrom==task.taskFrom)
                {
                    task.status= DownloadTask.TaskStatus.Finished;
                    if(listener!=null){
                        listener.notifyFinished(task2);
                    }

                    return DownloadMgrStatus.TaskAlreadyDownloaded;
                }
            }
            // The return value of startDownload is not checked, so the task is stored as pending
            // either way. On Failure its status is left as the caller passed it.
            startDownload(task);
            taskStore.addPendingTask(task);
        return DownloadMgrStatus.DownloadSuccess;

    }

    /**
     * 所有下载中的任务
     *
     * @return
     */
    public ArrayList<DownloadTask> getDownloadingTasks()
    {
        // Pending tasks can be Waiting, Paused or Downloading. The slot limit is checked against
        // getActiveCount, not this list's count.
        return taskStore.getPendingTasks();

    }

    /**
     * 下载中的任务数
     *
     * @return
     */
    public int getDownloadingCount()
    {

        return taskStore.getPendingCount();
    }

    /**
     * 所有已完成的任务
     *
     * @return
     */
    public ArrayList<DownloadTask> getCompletedTasks()
    {
        return taskStore.getFinishedTasks();

    }

    /**
     * 已完成的任务数
     *
     * @return
     */
    public int getFinishedCount()
    {

            return taskStore.getFinishedCount();
    }



    /**
     * 开始下载
     *
     * @param task
     * @return
     */
    public DownloadMgrStatus startDownload(final DownloadTask task)
    {

        // The status changes to Downloading only after a free slot is confirmed. Otherwise the
        // listener gets notifyFailed and the task is untouched.
        if (getActiveCount() < MAX_CONCURRENT_DOWNLOADS) {
            task.status = DownloadTask.TaskStatus.Downloading;
            if (listener != null)
                listener.notifyProgress(task, 0);

            // An existing tracker for this id means the task was started before. Calling start
            // again resumes it without building a new tracker or remapping the URL.
            AdTracker tracker=listenerMap.get(task.id);
            if (tracker != null)
            {
                tracker.start();
                return DownloadMgrStatus.DownloadSuccess;
            }
            // Example: url ".../a.mp3" with localPath "/x/a" becomes "/x/a.mp3", and a path
            // already ending in ".mp3" is left alone. The URL check has no dot, so any URL ending
            // in "mp3" qualifies.
            if(task.url.endsWith("mp3") && !task.localPath.endsWith(".mp3")){
                task.localPath=task.localPath+".mp3";
            }
        tracker = new AdTracker(task.url, task.localPath, context, new AdTracker.DownloadStateListener()
        {
            @Override
            public void onFailed(String url)
            {
                // A callback for a URL with no mapped task is ignored; the same guard opens every
                // callback below.
                DownloadTask downloadTask=tastkByUrl.get(url);
                if(downloadTask==null){
                    return  ;
                }
                // A failed task goes back to Waiting. notifyTasksChanged lets the handler start
                // the first Waiting task once a slot is free, and that may be this same task
                // again.
                downloadTask.status =  DownloadTask.TaskStatus.Waiting;
                notifyTasksChanged();
                if (listener != null)
                {
                    listener.notifyProgress(downloadTask, 0f);
                    listener.notifyWaiting(downloadTask);
                }
            }

            @Override
            public void onSuccess(String url)
            {
                DownloadTask downloadTask=tastkByUrl.get(url);
                if(downloadTask==null){
                    return  ;
                }
                if(url.endsWith("mp3")){
                    downloadTask.extension="mp3";
                }
                // The task is removed from the pending list before it is added to the finished
                // list. The store is then saved once, after both moves.
                downloadTask.status = DownloadTask.TaskStatus.Finished;
                saveTaskRecord(downloadTask);
                // Each entry of UserProfile musicIds equal to this id sets score to 0; duplicate
                // entries just repeat the assignment.
                for(int i=0;i<UserProfile.getInstance().musicIds.size();i++) {
                    if (UserProfile.getInstance().musicIds.get(i).equals(downloadTask.id)) {
                        downloadTask.score = 0;
                    }
                }
                enqueueTask(downloadTask);
                // Dropping the tracker means a later startDownload for this id builds a fresh
                // AdTracker.
                removeListener(downloadTask.id);

                taskStore.saveToFile();

                // Posting after the move lets the handler start the next Waiting task in the freed
                // slot.
                notifyTasksChanged();
                if (listener != null)
                    listener.notifyFinished(downloadTask);

            }

            @Override
            public void onPaused(String url)
            {
                DownloadTask downloadTask=tastkByUrl.get(url);
                if(downloadTask==null){
                    return  ;
                }
                // As in onFailed, the listener first gets progress 0 and then the specific state
                // event.
                downloadTask.status = DownloadTask.TaskStatus.Paused;
                notifyTasksChanged();
                if (listener != null)
                {
                    listener.notifyProgress(downloadTask, 0f);
                    listener.notifyPaused(downloadTask);
                }
            }

            @Override
            public void onProgress(String url, float downloadedLength)
            {
                DownloadTask downloadTask=tastkByUrl.get(url);
                if(downloadTask==null){
                    return  ;
                }
                // The tracker's value is stored on the task and also forwarded as the progress
                // argument.
                downloadTask.downloadedLength = downloadedLength;
                if (listener != null)
                    listener.notifyProgress(downloadTask, downloadedLength);
            }

            @Override
            public void onInfoReady(String url, int totalLength, String extensionMessage)
            {
                DownloadTask downloadTask=tastkByUrl.get(url);
                if(downloadTask==null){
                    return  ;
                }
                // The URL reported here overwrites task.url, but tastkByUrl stays keyed by the URL
                // the task was registered with.
                downloadTask.totalLength = totalLength;
                downloadTask.url=url;
                downloadTask.extension = extensionMessage;
                if (listener != null)
                {
                    listener.notifyProgress(downloadTask, 0);
                    listener.notifyInfoReady(downloadTask, totalLength, url, extensionMessage);

                }
            }
        });
        tastkByUrl.put(task.url,task);
        listenerMap.put(task.id, tracker);
        tracker.start();
        return DownloadMgrStatus.DownloadSuccess;
    } else {
        if (listener != null) {
            listener.notifyFailed();
        }
        return DownloadMgrStatus.Failure;
    }
    }

    /**
     * 暫停任務
     *
     * @param task
     * @return
     */
    public DownloadMgrStatus pauseTask(DownloadTask task)
    {
        // The status changes at once. pauseTask itself does not post notifyTasksChanged, so it
        // does not refill the slot.
        task.status = DownloadTask.TaskStatus.Paused;
        if (listener != null)
        {
            listener.notifyProgress(task, 0);
        }
        // The tracker stays in listenerMap after stop, so a later startDownload resumes it.
        AdTracker tracker = listenerMap.get(task.id);
        if (tracker != null)
        {
            tracker.stop();
        }

        return DownloadMgrStatus.DownloadSuccess;
    }

    /**
     * 刪除任務
     *
     * @param task
     * @return
     */
    public DownloadMgrStatus deleteTask(DownloadTask task)
    {
        // A Finished task has no tracker to stop. Its record leaves the finished list, its file is
        // deleted, and the store is saved without posting to the handler.
        if (task.status == DownloadTask.TaskStatus.Finished)
        {
            removeTask(task);
            // localPath is deleted as stored; startDownload may already have appended ".mp3" to
            // it.
            MediaUtils.deleteFile(task.localPath);
            taskStore.saveToFile();

            if (listener != null)
                listener.notifyProgress(task, 0);

            return DownloadMgrStatus.DownloadSuccess;
        }


        // The tracker is stopped and its data for the URL deleted before the task leaves the
        // pending list and its file is removed.
        if (listenerMap != null)
        {
            AdTracker tracker = listenerMap.get(task.id);
            if (tracker != null)
            {
                tracker.stop();
                tracker.delete(task.url);
            }
        }



        removeListener(task.id);
        saveTaskRecord(task);

        MediaUtils.deleteFile(task.localPath);

        if (listener != null)
        {
            listener.notifyProgress(task, 0);
        }

        taskStore.saveToFile();
        // Posting lets the handler start the next Waiting task if this task held the slot.
        notifyTasksChanged();
        return DownloadMgrStatus.DownloadSuccess;


    }

    /**
     * 添加等待下载的任務
     *
     * @param tast
     * @return
     */
    public DownloadMgrStatus addWaitingTask(DownloadTask tast)
    {
        // A duplicate means the same id and taskFrom. A pending match returns TaskAlreadyExist and
        // a finished match returns TaskAlreadyDownloaded; addFinishedTask and addPausedTask apply
        // the same checks.
        ArrayList<DownloadTask> list=getDownloadingTasks();
        for (int i = 0; i < getDownloadingCount(); i++)
        {
            DownloadTask task2 =  list.get(i);
            if (task2.id.equals(tast.id)&& task2.taskFrom ==tast.taskFrom)
            {
                return DownloadMgrStatus.TaskAlreadyExist;
            }
        }
        ArrayList<DownloadTask> list2=getCompletedTasks();
        for (int i = 0; i < getFinishedCount(); i++)
        {
            DownloadTask task2 =  list2.get(i);
            if (task2.id.equals(tast.id)&& task2.taskFrom==tast.taskFrom)
            {
                return DownloadMgrStatus.TaskAlreadyDownloaded;
            }
        }
        // The task goes straight into the store's list with the caller's status unchanged. The
        // handler starts it only if that status is Waiting.
        taskStore.pendingTasks.add(tast);
        taskStore.saveToFile();
        notifyTasksChanged();
        if (listener != null)
        {
            listener.notifyProgress(tast, 0);
        }

        return DownloadMgrStatus.DownloadSuccess;


    }

    /**
     * 添加已完成的任务
     *
     * @param task
     * @return
     */
    public DownloadMgrStatus addFinishedTask(DownloadTask task)
    {

        ArrayList<DownloadTask> list=getDownloadingTasks();
        for (int i = 0; i < getDownloadingCount(); i++)
        {
            DownloadTask task2 =  list.get(i);
            if (task2.id.equals(task.id)&& task2.taskFrom ==task.taskFrom)
            {
                return DownloadMgrStatus.TaskAlreadyExist;
            }
        }
        ArrayList<DownloadTask> list2=getCompletedTasks();
        for (int i = 0; i < getFinishedCount(); i++)
        {
            DownloadTask task2 =  list2.get(i);
            if (task2.id.equals(task.id)&& task2.taskFrom==task.taskFrom)
            {
                return DownloadMgrStatus.TaskAlreadyDownloaded;
            }
        }
        // The finished record is added without checking that its file exists; findTask checks mp3
        // files later.
        task.status = DownloadTask.TaskStatus.Finished;
        taskStore.finishedTasks.add(task);
        taskStore.saveToFile();
        return DownloadMgrStatus.DownloadSuccess;

    }

    /**
     * 添加到已完成列表
     *
     * @param task
     */
    public void enqueueTask(DownloadTask task)
    {
        taskStore.addFinishedTask(task);
    }

    /**
     * 从下载中列表移除任務
     *
     * @param task
     */
    public void saveTaskRecord(DownloadTask task)
    {
        // Used when a download finishes or is deleted; onSuccess and deleteTask save the store
        // themselves afterwards.
        taskStore.removePendingTask(task);
    }

    /**
     * 从已完成列表刪除任務
     *
     * @param task
     */
    public void removeTask(DownloadTask task)
    {
        taskStore.removeFinishedTask(task);
    }

    /**
     * 正在下载的任务数
     *
     * @return
     */
    public int getActiveCount()
    {
        // This comes from the store's downloading count, not from getDownloadingCount, which is
        // the pending count. It is the value compared with MAX_CONCURRENT_DOWNLOADS.
        return taskStore.getDownloadingCount();
    }

    /**
     * 移除一个进度条listener
     *
     * @param taskId
     */
    public void removeListener(String taskId)
    {
        if (listenerMap == null)
            return;
        listenerMap.remove(taskId);
    }


    public DownloadCallback getListener()
    {
        return listener;
    }



    public void setListener(DownloadCallback listener)
    {
        this.listener = listener;
    }

    /**
     * 添加暂停状态的任務
     *
     * @param task
     * @return
     */
    public DownloadMgrStatus addPausedTask(DownloadTask task)
    {
       // The paused record is stored without starting a download or posting to the handler.
       ArrayList<DownloadTask> list=getDownloadingTasks();
        for (int i = 0; i < getDownloadingCount(); i++)
        {
            DownloadTask task2 = list.get(i);
            if (task2.id.equals(task.id) && task2.taskFrom==task.taskFrom)
            {
                return DownloadMgrStatus.TaskAlreadyExist;
            }
        }
        ArrayList<DownloadTask> list2=getCompletedTasks();
        for (int i = 0; i < getFinishedCount(); i++)
        {
            DownloadTask task2 =  list2.get(i);
            if (task2.id.equals(task.id) && task2.taskFrom==task.taskFrom)
            {
                return DownloadMgrStatus.TaskAlreadyDownloaded;
            }
        }
        task.status = DownloadTask.TaskStatus.Paused;
        taskStore.pendingTasks.add(task);
        taskStore.saveToFile();
        return DownloadMgrStatus.DownloadSuccess;

    }


    /**
     * 找到符合的任務
     *
     * @param url
     * @return
     */
    public DownloadTask findTask(String url, String name)
    {
        // A pending match is returned as it is; the name argument is applied only to finished
        // matches.
        ArrayList<DownloadTask> list=getDownloadingTasks();
        for (int i = 0; i < getDownloadingCount(); i++)
        {
            DownloadTask task = list.get(i);
            if (task.url.equals(url))
            {
                return task;
            }
        }

        ArrayList<DownloadTask> list2=getCompletedTasks();
        for (int i = 0; i < getFinishedCount(); i++)
        {
            DownloadTask task =  list2.get(i);
            if (task.url.equals(url))
            {
                task.name = name;
                // For mp3 tasks the file is checked at localPath, or at localPath plus ".mp3" when
                // the path lacks the suffix; for example "/x/a" checks "/x/a.mp3". A missing file
                // drops the finished record and returns null. Tasks with other extensions are
                // returned without a file check.
                if (task.extension.equals("mp3"))
                {
                    File musicFile = task.localPath.endsWith("mp3") ? new File(task.localPath) : new File(task.localPath + ".mp3");
                    if (musicFile.exists())
                        task.status = DownloadTask.TaskStatus.Finished;
                    else
                    {

                        removeTask(task);
                        task = null;
                    }
                }
                return task;
            }
        }
        return null;

    }


    /**
     * 存任务
     *
     * @param task
     */
    public void saveTask(DownloadTask task)
    {
        taskStore.addPendingTask(task);
    }

    /**
     * Matches on the bean's URL path and sets the task name to its sound name in both lists.
     * Unlike findTask, a missing mp3 file returns null but keeps the finished record.
     */
    public DownloadTask getTaskForSound(SoundEffectBean soundBean)
    {
        ArrayList<DownloadTask> list=getDownloadingTasks();
        for (int i = 0; i < getDownloadingCount(); i++)
        {
            DownloadTask task = list.get(i);
            if (task.url.equals(soundBean.getUrlPath()))
            {
                task.name = soundBean.getSoundname();
                return task;

            }
        }
        ArrayList<DownloadTask> list2=getCompletedTasks();
        for (int i = 0; i < getFinishedCount(); i++)
        {
            DownloadTask task =  list2.get(i);
            if (task.url.equals(soundBean.getUrlPath()))
            {
                task.name = soundBean.getSoundname();
                if (task.extension.equals("mp3"))
                {
                    File musicFile = task.localPath.endsWith("mp3") ? new File(task.localPath) : new File(task.localPath + ".mp3");
                    if (musicFile.exists())
                        task.status = DownloadTask.TaskStatus.Finished;
                    else return null;

                }
                return task;
            }
        }
        return null;
    }

    /**
     * Tasks with a null md5 are skipped. Pending tasks are searched first, so a pending match wins
     * when both lists match.
     */
    public DownloadTask findTaskByMd5(String hexString)
    {
        ArrayList<DownloadTask> list=getDownloadingTasks();
        for (int i = 0; i < getDownloadingCount(); i++)
        {
            DownloadTask task = list.get(i);
            if (task.md5 != null)
            {
                if (task.md5.equals(hexString))
                {
                    return task;
                }
            }
        }

        ArrayList<DownloadTask> list2=getCompletedTasks();
        for (int i = 0; i < getFinishedCount(); i++)
        {
            DownloadTask task =  list2.get(i);
            if (task.md5 != null)
            {
                if (hexString.equals(task.md5))
                    return task;
            }
        }
        return null;
    }

    /**
     * 通知主线程调度等待中的任务
     */
    public void notifyTasksChanged()
    {
        // Asynchronous: the check runs later on the main thread, after the caller returns. Several
        // calls queue several checks, and each one rechecks the slot count.
        mainHandler.sendEmptyMessage(0);
    }

    /**
     * 保存到存储
     */
    public void refreshActiveCount()
    {
        // Only saves the store; nothing is counted or refreshed here.
        taskStore.saveToFile();
    }

    public ArrayList<DownloadTask> getPausedTasks()
    {
        // Returns the store's scored list directly, with no status filtering here.
        return taskStore.getScoredTasks();
    }

    public ArrayList<DownloadTask> getFinishedTasks()
    {
        // Returns the store's unscored list directly, with no status filtering here.
        return taskStore.getUnscoredTasks();
    }




}
