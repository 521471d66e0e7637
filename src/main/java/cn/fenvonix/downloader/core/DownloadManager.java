/*
 * Process-wide singleton that coordinates download tasks. It runs DownloadTask objects on a fixed
 * pool of five threads, keeps the in-memory tasks and their Futures keyed by download id, and
 * records each task in a database through DownloadDao. Lookups such as isDownloaded, isExist,
 * getDownloadEntity and getTaskById check the in-memory map first and fall back to the database
 * row. addDownloadTask and resume submit tasks to the pool, pause only changes a task's status,
 * and cancel also drops the task from memory and deletes its row. Every public instance method
 * except getCurrentTaskList is synchronized on the instance.
 */
package cn.fenvonix.downloader.core;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvonix.core.http.HttpClient;
import cn.fenvonix.core.http.PureHttpClient;
import cn.fenvonix.downloader.dao.DaoMaster;
import cn.fenvonix.downloader.dao.DownloadDBEntity;
import cn.fenvonix.downloader.dao.DownloadDao;
import cn.fenvonix.downloader.entity.DownloadEntity;
import cn.fenvonix.downloader.entity.DownloadStatus;
import cn.fenvonix.downloader.log.Log;
import cn.fenvonix.downloader.utils.CommonUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadManager implements Serializable {
    private static final String TAG = "DownloadManager";
    /**
     * Static and assigned only by init, which runs only when the singleton is constructed.
     */
    private static DownloadDao downloadDao;
    private static DownloadManager downloadManager;
    private ExecutorService executorService;
    /**
     * In-memory tasks keyed by download id; entries stay after completion, error or pause and are
     * removed only by cancel.
     */
    private Map<String, DownloadTask> currentTaskList;
    /**
     * Holds the Future of the latest submission for each id; it is overwritten on each resubmit
     * and removed on cancel.
     */
    private Map<String, Future> futureMap;
    private Context context;
    /**
     * Read once by init when the pool is created; changing it later does not resize the existing
     * pool.
     */
    private int mPoolSize = 5;
    private HttpClient client;

    private DownloadManager() {
        this.currentTaskList = new HashMap<String, DownloadTask>();
        init();
    }

    private DownloadManager(Context context) {
        this.currentTaskList = new HashMap<String, DownloadTask>();
        this.context = context;
        init();
    }

    private DownloadManager(HttpClient httpClient, Context context) {
        this.currentTaskList = new HashMap<String, DownloadTask>();
        this.context = context;
        init(httpClient);
    }

    /**
     * Returns the live map rather than a copy, without synchronization, so callers see later
     * changes made by other methods.
     */
    public Map<String, DownloadTask> getCurrentTaskList() {

        return currentTaskList;
    }

    /**
     * Builds the pool, the future map and the DAO from the current context; a null client falls
     * back to PureHttpClient.
     */
    private void init(HttpClient httpClient) {
        executorService = Executors.newFixedThreadPool(mPoolSize);// 启动定长线程池，用于管理下载
        futureMap = new HashMap<String, Future>();
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "downloadDB", null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        downloadDao = daoMaster.newSession().getDownloadDao();
        if (httpClient != null) {
            client = httpClient;
        } else {
            client = new PureHttpClient();
        }
    }

    private void init() {
        init(null);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setHttpClient(HttpClient httpClient) {
        this.client = httpClient;
    }

    /**
     * Later calls keep the first instance and only replace its context, so the HttpClient chosen
     * at construction stays in place.
     */
    public static DownloadManager getInstance(Context context) {

        if (downloadManager == null) {
            downloadManager = new DownloadManager(context);
        }
        downloadManager.setContext(context);
        return downloadManager;
    }

    /**
     * On an existing instance, both context and client are replaced, and a null httpClient is
     * stored as is, whereas init falls back to PureHttpClient.
     */
    public static DownloadManager getInstance(HttpClient httpClient, Context context) {

        if (downloadManager == null) {
            downloadManager = new DownloadManager(httpClient, context);
        } else {
            downloadManager.setContext(context);
            downloadManager.setHttpClient(httpClient);
        }
        return downloadManager;
    }

    /**
     * A download counts as finished only if its status is COMPLETED and the file
     * saveDirPath/fileName exists on disk. For example, an in-memory task still at PAUSE gives
     * false here, so the database row is then loaded and checked the same way.
     */
    public synchronized boolean isDownloaded(String downloadId) {
        boolean isDownloaded = false;
        if (currentTaskList != null && currentTaskList.get(downloadId) != null) {
            DownloadTask downloadTask = currentTaskList.get(downloadId);
            boolean isFileExist = false;
            if (downloadTask != null) {
                // Both path parts must be non-empty before the file is looked up on disk.
                if (!TextUtils.isEmpty(downloadTask.getSaveDirPath()) && !TextUtils.isEmpty(downloadTask.getFileName())) {
                    isFileExist = true;
                }
            }
            if (isFileExist) {
                String absoultPath = new File(downloadTask.getSaveDirPath(), downloadTask.getFileName()).getAbsolutePath();
                isFileExist = new File(absoultPath).exists();
            }
            if (isFileExist && downloadTask != null && downloadTask.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
                isDownloaded = true;
            }
        }

        if (!isDownloaded && downloadDao != null) {
            DownloadDBEntity downloadDBEntity = downloadDao.load(downloadId);
            boolean isFileExist = false;
            if (downloadDBEntity != null) {
                if (!TextUtils.isEmpty(downloadDBEntity.getSaveDirPath()) && !TextUtils.isEmpty(downloadDBEntity.getFileName())) {
                    isFileExist = true;
                }
            }
            if (isFileExist) {
                String absoultPath = new File(downloadDBEntity.getSaveDirPath(), downloadDBEntity.getFileName()).getAbsolutePath();
                isFileExist = new File(absoultPath).exists();
            }
            if (isFileExist && downloadDBEntity != null && downloadDBEntity.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
                isDownloaded = true;
            }
        }
        return isDownloaded;
    }

    public synchronized boolean isExist(String downloadId) {
        // True when the id is in the in-memory map or has a database row, whatever its status and
        // whether or not the file exists.
        boolean isExist = false;
        if (currentTaskList != null && currentTaskList.get(downloadId) != null) {
            DownloadTask downloadTask = currentTaskList.get(downloadId);
            if (downloadTask != null) {
                isExist = true;
            }
        }

        if (!isExist && downloadDao != null) {
            DownloadDBEntity downloadDBEntity = downloadDao.load(downloadId);
            if (downloadDBEntity != null) {
                isExist = true;
            }
        }
        return isExist;
    }


    public synchronized DownloadEntity getDownloadEntity(String downloadId) {

        // Returns a completed task's entity from memory, or a new entity rebuilt from a COMPLETED
        // database row. Any other status yields null, and a rebuilt entity carries no action or
        // extra.
        DownloadEntity entity = null;
        if (currentTaskList != null && currentTaskList.get(downloadId) != null) {
            DownloadTask downloadTask = currentTaskList.get(downloadId);
            if (downloadTask != null && downloadTask.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
                 entity = downloadTask.getEntity();
            }
        }

        if (entity == null && downloadDao != null) {
            DownloadDBEntity downloadDBEntity = downloadDao.load(downloadId);
            if (downloadDBEntity != null && downloadDBEntity.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
                entity = new DownloadEntity();
                entity.setCompletedSize(downloadDBEntity.getCompletedSize());
                entity.setDownloadId(downloadDBEntity.getDownloadId());
                entity.setDownloadStatus(downloadDBEntity.getDownloadStatus());
                entity.setFileName(downloadDBEntity.getFileName());
                entity.setSaveDirPath(downloadDBEntity.getSaveDirPath());
                entity.setTotalSize(downloadDBEntity.getTotalSize());
                entity.setUrl(downloadDBEntity.getUrl());
            }
        }
        return entity;
    }

    /**
     * An id already in memory with any status other than cancel, error, pause or completed is
     * returned unchanged and nothing is submitted. Otherwise the new task replaces it and is given
     * status PREPARE, the shared DAO and client, and the listener.
     */
    public synchronized DownloadTask addDownloadTask(DownloadTask task, DownloadTaskListener listener) {
        Log.v(TAG, "addDownloadTask");
        DownloadTask downloadTask = currentTaskList.get(task.getDownloadId());
        if (downloadTask != null) {
            // 只有状态为 3、4、6、5 的已有任务才允许重新添加
            if (downloadTask.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_CANCEL
                    || downloadTask.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_ERROR
                    || downloadTask.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_PAUSE
                    || downloadTask.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
            } else {
                Log.v(TAG, "task already exist " + " status:" + downloadTask.getDownloadStatus());
                return downloadTask;
            }
        }
        currentTaskList.put(task.getDownloadId(), task);
        task.downloadStatus(DownloadStatus.DOWNLOAD_STATUS_PREPARE)
            .downloadDao(downloadDao)
            .httpClient(client);
        task.addDownloadListener(listener);
        // An empty save directory falls back to CommonUtils.getSaveDirPath(context), so the row
        // written below records the resolved path.
        if (TextUtils.isEmpty(task.getSaveDirPath())) {
            task.saveDirPath(CommonUtils.getSaveDirPath(context));
        }
        // A row is inserted only when none exists for the id, so re-adding a known task keeps its
        // stored row unchanged.
        if (getDBTaskById(task.getDownloadId()) == null) {
            DownloadDBEntity downloadDBEntity = new DownloadDBEntity(task.getDownloadId(), CommonUtils.lObject2long(task
                .getTotalSize()), CommonUtils.lObject2long(task.getCompletedSize()), task.getUrl(), task
                .getSaveDirPath(), task.getFileName(), task.getDownloadStatus());
            downloadDao.insertOrReplace(downloadDBEntity);
        }

        Log.v(TAG, "addDownloadTask START task");
        // The new Future replaces any earlier one for this id in futureMap.
        Future future = executorService.submit(task);

        futureMap.put(task.getDownloadId(), future);

        return task;
    }

    /**
     * 重新下载
     *
     * @param downloadId
     * @return
     */
    public synchronized DownloadTask resume(String downloadId) {

        // Only an in-memory task at PAUSE is resubmitted, after being reset to INIT; an in-memory
        // task in any other state is returned untouched.
        DownloadTask downloadTask = getCurrentTaskById(downloadId);
        if (downloadTask != null) {
            if (downloadTask.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_PAUSE) {
                downloadTask.downloadStatus(DownloadStatus.DOWNLOAD_STATUS_INIT);
                Future future = executorService.submit(downloadTask);
                futureMap.put(downloadTask.getDownloadId(), future);
            }
        } else {
            // With no in-memory task, the database row is parsed into a fresh task, wired to the
            // DAO and client, put in memory and submitted; the result is null when there is no row
            // either.
            downloadTask = getDBTaskById(downloadId);
            if (downloadTask != null) {
                downloadTask.downloadStatus(DownloadStatus.DOWNLOAD_STATUS_INIT)
                    .downloadDao(downloadDao)
                    .httpClient(client);
                currentTaskList.put(downloadId, downloadTask);
                Future future = executorService.submit(downloadTask);
                futureMap.put(downloadTask.getDownloadId(), future);
            }
        }
        return downloadTask;
    }

    public synchronized void addDownloadListener(DownloadTask downloadTask, DownloadTaskListener listener) {
        downloadTask.addDownloadListener(listener);
    }

    public synchronized void removeDownloadListener(DownloadTask downloadTask, DownloadTaskListener listener) {
        downloadTask.removeDownloadListener(listener);
    }

    public synchronized DownloadTask addDownloadTask(DownloadTask task) {
        return addDownloadTask(task, null);
    }

    /**
     * The task is told to cancel, dropped from both maps, marked CANCEL and its row deleted, so
     * afterwards isExist is false and getTaskById is null for this id.
     */
    public synchronized void cancel(DownloadTask downloadTask) {
        downloadTask.cancel();
        currentTaskList.remove(downloadTask.getDownloadId());
        futureMap.remove(downloadTask.getDownloadId());
        downloadTask.downloadStatus(DownloadStatus.DOWNLOAD_STATUS_CANCEL);
        downloadDao.deleteByKey(downloadTask.getDownloadId());
    }

    public synchronized void cancel(String downloadId) {
        // Looks in memory and then in the database, so a task known only from its row is also
        // cancelled, which deletes that row.
        DownloadTask downloadTask = getTaskById(downloadId);
        if (downloadTask != null) {
            cancel(downloadTask);
        }
    }

    public synchronized void pause(DownloadTask downloadTask) {
        // Only the status changes: no Future is cancelled, and the task stays in both maps.
        downloadTask.downloadStatus(DownloadStatus.DOWNLOAD_STATUS_PAUSE);
    }

    public synchronized void pause(String downloadId) {
        // A task found only in the database is a freshly parsed copy, and it is not added to the
        // in-memory map.
        DownloadTask downloadTask = getTaskById(downloadId);
        if (downloadTask != null) {
            pause(downloadTask);
        }
    }

    public synchronized List<DownloadDBEntity> loadAllDownloadEntityFromDB() {
        return downloadDao.loadAll();
    }

    public synchronized List<DownloadTask> loadAllDownloadTaskFromDB() {
        // Returns null rather than an empty list when the table has no rows.
        List<DownloadDBEntity> downloadDBEntities = loadAllDownloadEntityFromDB();
        List<DownloadTask> downloadTaskList = null;
        if (downloadDBEntities != null && !downloadDBEntities.isEmpty()) {
            downloadTaskList = new ArrayList<DownloadTask>();
            for (DownloadDBEntity downloadDBEntity : downloadDBEntities) {
                downloadTaskList.add(DownloadTask.parse(downloadDBEntity));
            }
        }

        return downloadTaskList;
    }

    public synchronized List<DownloadTask> loadAllTask() {
        // Combines the in-memory tasks with the database tasks, skipping a database task when
        // list.contains (DownloadTask equality) already finds it. With no in-memory task, every
        // database task is added, and the result is never null.
        List<DownloadTask> dbTaskList = loadAllDownloadTaskFromDB();
        Map<String, DownloadTask> map = getCurrentTaskList();
        List<DownloadTask> list = new ArrayList<DownloadTask>();
        if (map != null) {
            list.addAll(map.values());
        }
        if (!list.isEmpty() && dbTaskList != null) {
            for (DownloadTask downloadTask : dbTaskList) {
                if (!list.contains(downloadTask)) {
                    list.add(downloadTask);
                }
            }
        } else {
            if (dbTaskList != null) {
                list.addAll(dbTaskList);
            }
        }
        return list;
    }


    public synchronized DownloadTask getCurrentTaskById(String downloadId) {
        return currentTaskList.get(downloadId);
    }

    public synchronized DownloadTask getTaskById(String downloadId) {
        // Checks memory first, then the database; a database hit is parsed into a new object on
        // each call and is not cached.
        DownloadTask downloadTask = getCurrentTaskById(downloadId);
        if (downloadTask != null) {
            return downloadTask;
        }

        return getDBTaskById(downloadId);
    }

    public synchronized DownloadTask getDBTaskById(String downloadId) {
        // Loads the row by its key, the download id, and returns null when no row exists.
        DownloadDBEntity downloadDBEntity = downloadDao.load(downloadId);
        if (downloadDBEntity != null) {
            return DownloadTask.parse(downloadDBEntity);
        }
        return null;
    }

}
