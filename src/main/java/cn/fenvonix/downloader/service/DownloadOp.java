/*
 * Turns start, pause, resume and cancel requests for a download entity into DownloadManager calls,
 * and reports the results as broadcasts on the action that CommonUtils.getBroadcastAction derives
 * from the entity's action. Each public method first stores its context and entity in mContext and
 * mEntity. It then requires a non-null entity with a non-empty URL and sends an error broadcast
 * otherwise. The URL serves as the task identity in every manager lookup. Only startTask registers
 * this object as a DownloadTaskListener, and every listener callback goes through sendEvent, which
 * copies the task's state into mEntity and rebroadcasts it.
 */
package cn.fenvonix.downloader.service;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvonix.downloader.core.DownloadManager;
import cn.fenvonix.downloader.core.DownloadTask;
import cn.fenvonix.downloader.core.DownloadTaskListener;
import cn.fenvonix.downloader.entity.DownloadEntity;
import cn.fenvonix.downloader.entity.DownloadStatus;
import cn.fenvonix.downloader.log.Log;
import cn.fenvonix.downloader.utils.CommonUtils;
import cn.fenvonix.common.crypt.MD5;

public class DownloadOp implements DownloadTaskListener {

    private static final String TAG = "DownloadOp";
    /**
     * Entity of the latest request on this instance. sendEvent writes task progress into this same
     * object, so its action and extra decide where each progress broadcast goes and what it
     * carries.
     */
    private DownloadEntity mEntity = null;
    private Context mContext;

    /**
     * 
     * Start Task
     *
     * @param context
     * @param entity
     */
    public void start(final Context context, final DownloadEntity entity) {

        // Stored before validation so that later callbacks reaching sendEvent have a context and
        // entity to broadcast with; sendEvent sends nothing while either is null.
        mContext = context;
        mEntity = entity;

        // A missing entity or blank URL cannot identify a task, because the URL is the download id
        // and the key for every manager lookup.
        if (entity != null && !TextUtils.isEmpty(entity.getUrl())) {

            Log.v(TAG, "startTask URL" + entity.getUrl());

            Log.v(TAG, "startTask");
            startTask(context, entity);
        } else {

            // sendError creates a blank DownloadEntity when entity is null, so an error is still
            // broadcast, on the action derived from that blank entity.
            sendError(context, entity);
        }
    }

    /**
     * 
     * Pause Task
     *
     * @param context
     * @param entity
     */
    public void pause(Context context, DownloadEntity entity) {

        // Same shared-state update as start, but pausing registers no listener here.
        mContext = context;
        mEntity = entity;

        if (entity != null && !TextUtils.isEmpty(entity.getUrl())) {

            Log.v(TAG, "pause URL" + entity.getUrl());
            Log.v(TAG, "pause");
            pauseTask(context, entity);
        } else {

            sendError(context, entity);
        }

    }

    /**
     * 
     * Cancel Task
     *
     * @param context
     * @param entity
     */
    public void cancel(Context context, DownloadEntity entity) {

        mContext = context;
        mEntity = entity;

        if (entity != null && !TextUtils.isEmpty(entity.getUrl())) {

            Log.v(TAG, "cancel URL" + entity.getUrl());
            Log.v(TAG, "cancel");
            cancelTask(context, entity);
        } else {

            sendError(context, entity);
        }
    }

    /**
     * 
     * Resume Task
     * 
     * @param context
     * @param entity
     */
    public void resume(Context context, DownloadEntity entity) {

        mContext = context;
        mEntity = entity;

        if (entity != null && !TextUtils.isEmpty(entity.getUrl())) {

            Log.v(TAG, "cancel URL" + entity.getUrl());
            Log.v(TAG, "cancel");
            resumeTask(context, entity);
        } else {

            sendError(context, entity);
        }

    }

    /**
     * 
     * startTask
     * 
     * @param context 上下文
     * @param entity 下载实体
     */
    private void startTask(Context context, DownloadEntity entity) {

        // The task is built even when the URL is already downloaded; it is handed to the manager,
        // with this object as listener, only in the not-downloaded branch.
        DownloadTask downloadTask = generateDownloadTask(context, entity);

        // if download task is not completed
        if (!isDownloaded(context, entity.getUrl())) {

            Log.v(TAG, "isDownloaded FALSE");

            // add download task into list, start task
            DownloadManager.getInstance(context).addDownloadTask(downloadTask,
                    this);
        } else {

            // already complete downloading
            sendComplete(context, entity);
        }

    }

    /**
     * 
     * sendError
     * 
     * @param context 上下文
     * @param entity 下载实体
     */
    private void sendError(Context context, DownloadEntity entity) {

        Log.v(TAG, "URL EMPTY or Entity is Null");

        if (entity == null) {

            entity = new DownloadEntity();
        }

        // Sets ERROR on the given entity object itself rather than on a copy.
        entity.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_ERROR);
        CommonUtils.sendBroadcast(context,
                CommonUtils.getBroadcastAction(entity.getAction()), entity);

    }

    /**
     * 
     * sendComplete
     *
     * @param context 上下文
     * @param entity 下载实体
     */
    private void sendComplete(Context context, DownloadEntity entity) {

        Log.v(TAG, "isDownloaded TRUE");

        // already complete downloading
        if (entity != null) {

            // The manager's stored record replaces the request, but the request's action and extra
            // are carried over so the broadcast goes to the same receiver action and keeps the
            // caller's extra data.
            DownloadEntity downloadEntity = getDownloaded(context,
                    entity.getUrl());
            downloadEntity.setAction(entity.getAction());
            downloadEntity.setExtra(entity.getExtra());
            entity = downloadEntity;
        }

        CommonUtils.sendBroadcast(context,
                CommonUtils.getBroadcastAction(entity.getAction()), entity);
    }

    /**
     * 
     * pauseTask
     * 
     * @param context 上下文
     * @param entity 下载实体
     */
    private void pauseTask(Context context, DownloadEntity entity) {

        // Empty identity is a fallback for a null entity; the public pause method only calls this
        // after checking the entity and URL.
        String identity = "";

        if (entity != null) {

            identity = entity.getUrl();
        }

        // if download task is not completed
        if (!isDownloaded(context, identity)) {

            // pause the task
            DownloadManager.getInstance(context).pause(identity);
        } else {

            Log.v(TAG, "isDownloaded TRUE");

            // already complete downloading
            sendComplete(context, entity);
        }
    }

    /**
     * 
     * resumeTask
     * 
     * @param context 上下文
     * @param entity 下载实体
     */
    private void resumeTask(Context context, DownloadEntity entity) {

        String identity = "";

        if (entity != null) {

            identity = entity.getUrl();
        }

        // if download task is not completed
        if (!isDownloaded(context, identity)) {

            // resume the task
            DownloadManager.getInstance(context).resume(identity);
        } else {

            Log.v(TAG, "isDownloaded TRUE");

            // already complete downloading
            sendComplete(context, entity);
        }
    }

    /**
     * 
     * cancelTask
     * 
     * @param context 上下文
     * @param entity 下载实体
     */
    private void cancelTask(Context context, DownloadEntity entity) {

        // Unlike pause and resume, cancel asks whether the manager knows the task at all rather
        // than whether it finished, and an unknown identity produces an error broadcast instead of
        // a completion broadcast.
        String identity = "";

        if (entity != null) {

            identity = entity.getUrl();
        }

        // if the task exists
        if (isExist(context, identity)) {

            // cancel the task
            DownloadManager.getInstance(context).cancel(identity);

        } else {

            Log.v(TAG, "isDownloaded TRUE");

            // no such task
            sendError(context, entity);
        }
    }

    /**
     * 
     * generateDownloadTask  
     * 
     * @param context 上下文
     * @param entity 下载实体
     * @return 下载任务
     */
    private DownloadTask generateDownloadTask(Context context,
                                              DownloadEntity entity) {

        DownloadTask downloadTask = new DownloadTask(entity);
        String fileName = entity.getFileName();

        if (TextUtils.isEmpty(fileName)) {

            // With no file name given, the name is MD5.MD5 of the URL plus the URL's extension.
            // For a URL ending in /dir/file.apk the last '.' comes after the last '/', so '.apk'
            // is appended. For a URL whose only dot is in the host name, the dot comes before the
            // last '/', so nothing is appended.
            int dot = entity.getUrl().lastIndexOf(".");
            fileName = MD5.MD5(entity.getUrl())
                    + (dot > entity.getUrl().lastIndexOf("/") ? entity.getUrl().substring(dot) : "");
        }

        downloadTask.fileName(fileName);
        // The URL doubles as the download id, which is why pause, resume, cancel and the
        // isDownloaded and isExist checks all look tasks up by URL.
        downloadTask.downloadId(entity.getUrl());
        downloadTask.action(entity.getAction());
        downloadTask.saveDirPath(entity.getSaveDirPath());

        // if saveDirPath is Empty, put into the default directory
        if (TextUtils.isEmpty(downloadTask.getSaveDirPath())) {

            // Falls back to the directory from CommonUtils.getSaveDirPath when the entity gives
            // none.
            downloadTask.saveDirPath(CommonUtils.getSaveDirPath(context));
        }

        downloadTask.url(entity.getUrl());
        downloadTask.extra(entity.getExtra());

        return downloadTask;
    }

    /**
     * 
     * isDownloaded Whether the background is downloaded
     * 
     * @param context 上下文
     * @param identity 主键
     * @return true false
     */
    private boolean isDownloaded(Context context, String identity) {
        return DownloadManager.getInstance(context).isDownloaded(identity);
    }

    /**
     * 
     * isExist Whether background exist the task
     * 
     * @param context 上下文
     * @param identity 主键
     * @return true false
     */
    private boolean isExist(Context context, String identity) {

        return DownloadManager.getInstance(context).isExist(identity);
    }

    /**
     * 
     * getDownloaded  获取已经下载的实体
     * 
     * @param context 上下文
     * @param identity 主键
     * @return 已经下载的实体
     */
    private DownloadEntity getDownloaded(Context context, String identity) {

        return DownloadManager.getInstance(context).getDownloadEntity(identity);
    }

    /**
     * All seven callbacks ignore which event fired, and onError ignores errorCode. Receivers learn
     * the event only from the status in the task's entity, which sendEvent copies.
     */
    @Override
    public void onPrepare(DownloadTask downloadTask) {

        sendEvent(downloadTask);
    }

    @Override
    public void onStart(DownloadTask downloadTask) {

        sendEvent(downloadTask);
    }

    @Override
    public void onDownloading(DownloadTask downloadTask) {

        sendEvent(downloadTask);
    }

    @Override
    public void onPause(DownloadTask downloadTask) {

        sendEvent(downloadTask);
    }

    @Override
    public void onCancel(DownloadTask downloadTask) {

        sendEvent(downloadTask);
    }

    @Override
    public void onCompleted(DownloadTask downloadTask) {

        sendEvent(downloadTask);
    }

    @Override
    public void onError(DownloadTask downloadTask, int errorCode) {

        sendEvent(downloadTask);
    }

    /**
     * 
     * sendEvent  Process task status
     * 
     * @param downloadTask 下载任务
     */
    private void sendEvent(DownloadTask downloadTask) {

        // Callbacks that arrive before the fields are set, or for a task without an entity, are
        // dropped without a broadcast.
        if (mContext != null && downloadTask != null
                && downloadTask.getEntity() != null && mEntity != null) {

            Log.v(TAG, "send Event:" + downloadTask.getEntity().toString());

            // mEntity itself is overwritten field by field. It keeps its own action and extra and
            // takes the URL, id, sizes, save directory, file name and status from the task's
            // entity.
            DownloadEntity downloadEntity = mEntity;
            String extra = downloadEntity.getExtra();
            downloadEntity.setExtra(extra);
            downloadEntity.setUrl(downloadTask.getEntity().getUrl());
            downloadEntity.setDownloadId(downloadTask.getEntity()
                    .getDownloadId());
            downloadEntity.setAction(mEntity.getAction());
            downloadEntity.setTotalSize(downloadTask.getEntity().getTotalSize());
            downloadEntity.setSaveDirPath(downloadTask.getEntity()
                    .getSaveDirPath());
            downloadEntity.setFileName(downloadTask.getEntity().getFileName());
            downloadEntity.setDownloadStatus(downloadTask.getEntity()
                    .getDownloadStatus());
            downloadEntity.setCompletedSize(downloadTask.getEntity()
                    .getCompletedSize());

            // Receivers match on CommonUtils.getBroadcastAction of this action, the same mapping
            // DownloadReceiver.onReceive applies.
            CommonUtils.sendBroadcast(mContext,
                    CommonUtils.getBroadcastAction(downloadEntity.getAction()),
                    downloadEntity);
        }
    }

}
