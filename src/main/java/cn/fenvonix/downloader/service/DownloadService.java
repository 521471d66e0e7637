/*
 * Sends download commands as intents to an IntentService and hands each one to a fresh DownloadOp
 * on the service's worker thread. The static helpers put a command code from DownloadStatus and
 * the serialized entity into the intent. process reads the code back and calls the matching
 * DownloadOp method, which checks the entity again and reports through broadcasts. The helpers
 * return false and send nothing when the entity cannot identify a task.
 */
package cn.fenvonix.downloader.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;

import cn.fenvonix.downloader.entity.DownloadEntity;
import cn.fenvonix.downloader.entity.DownloadStatus;
import cn.fenvonix.downloader.log.Log;

/**
 * 
 * 下载服务
 * 
 */
public class DownloadService extends IntentService {

    /**
     * TAG
     */
    public static final String TAG = "DownloadService";

    /**
     * Intent extra holding the command code; process reads a missing extra as -1 and ignores it.
     */
    private static final String DOWNLOAD_TASK_STATUS = "DOWNLOAD_TASK_STATUS";

    private static final String DOWNLOAD_TASK_SERIALIZABLE = "DOWNLOAD_TASK_SERIALIZABLE";
    /**
     * Replaced for every handled intent, so each request's DownloadOp keeps its own context and
     * entity for the callbacks it receives.
     */
    private DownloadOp downloadOp = null;

    public DownloadService() {
        super(TAG);
    }

    public DownloadService(String name) {
        super(name);
    }

    /**
     * startDownloadService
     * 
     * @param context
     *            上下文
     * @param entity
     *            下载实体
     * @return 返回是否成功
     */
    public static boolean startDownloadService(Context context,
            DownloadEntity entity) {

        // Start only rejects a null entity; a blank URL still gets through and DownloadOp.start
        // answers it with an error broadcast.
        if (entity != null) {

            Log.v(TAG, "startDownloadService");
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra(DOWNLOAD_TASK_STATUS,
                    DownloadStatus.DOWNLOAD_STATUS_START);
            intent.putExtra(DOWNLOAD_TASK_SERIALIZABLE, entity);
            // startService returns without waiting for the command to run, so true only means the
            // intent was sent.
            context.startService(intent);
            return true;
        } else {

            return false;
        }

    }

    /**
     * 
     * pauseDownloadService
     * 
     * @param context
     *            上下文
     * @param entity
     *            下载实体
     * @return 返回是否成功
     */
    public static boolean pauseDownloadService(Context context,
            DownloadEntity entity) {

        String identity = "";

        if (entity != null) {

            identity = entity.getUrl();
        }

        // Pause, resume and cancel need a non-empty URL because the URL is the task identity;
        // otherwise no intent is sent and false is returned.
        if (!TextUtils.isEmpty(identity)) {

            Log.v(TAG, "pauseDownloadService");
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra(DOWNLOAD_TASK_STATUS,
                    DownloadStatus.DOWNLOAD_STATUS_PAUSE);
            intent.putExtra(DOWNLOAD_TASK_SERIALIZABLE, entity);
            context.startService(intent);
            return true;
        } else {

            return false;
        }
    }

    /**
     * 
     * resumeDownloadService
     * 
     * @param context
     *            上下文
     * @param entity
     *            下载实体
     * @return 返回是否成功
     */
    public static boolean resumeDownloadService(Context context,
            DownloadEntity entity) {

        String identity = "";

        if (entity != null) {

            identity = entity.getUrl();
        }

        if (!TextUtils.isEmpty(identity)) {

            Log.v(TAG, "resumeDownloadService");
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra(DOWNLOAD_TASK_STATUS,
                    DownloadStatus.DOWNLOAD_STATUS_RESUME);
            intent.putExtra(DOWNLOAD_TASK_SERIALIZABLE, entity);
            context.startService(intent);
            return true;
        } else {

            return false;
        }
    }

    /**
     * 
     * cancelDownloadService  取消服务
     * 
     * @param context  上下文
     * @param entity 下载实体
     * @return 成功返回TRUE 否则返回FALSE
     */
    public static boolean cancelDownloadService(Context context,
            DownloadEntity entity) {

        String identity = "";
        if (entity != null) {

            identity = entity.getUrl();
        }

        if (!TextUtils.isEmpty(identity)) {

            Log.v(TAG, "cancelDownloadService");
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra(DOWNLOAD_TASK_STATUS,
                    DownloadStatus.DOWNLOAD_STATUS_CANCEL);
            intent.putExtra(DOWNLOAD_TASK_SERIALIZABLE, entity);
            context.startService(intent);
            return true;
        } else {

            return false;
        }
    }

    @Override
    public void onCreate() {

        Log.v(TAG, "startDownloadService onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.v(TAG, "startDownloadService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.v(TAG, "startDownloadService onHandleIntent");
        process(intent);

    }

    private void process(Intent intent) {

        Log.v(TAG, "startDownloadService process");
        // -1 is both the default for a missing extra and the value of DOWNLOAD_STATUS_INIT, so
        // neither starts an operation.
        int status = intent.getIntExtra(DOWNLOAD_TASK_STATUS, -1);
        if (status != -1) {

            downloadOp = new DownloadOp();

            // Codes other than the four commands match no case and are ignored.
            switch (status) {

            case DownloadStatus.DOWNLOAD_STATUS_START:

                DownloadEntity entity = getDownloadEntity(intent);
                // DownloadOp keeps this context in a field and uses it for the broadcasts its
                // callbacks send.
                downloadOp.start(getApplicationContext(), entity);
                break;

            case DownloadStatus.DOWNLOAD_STATUS_PAUSE:

                DownloadEntity pauseEntity = getDownloadEntity(intent);
                downloadOp.pause(getApplicationContext(), pauseEntity);
                break;

            case DownloadStatus.DOWNLOAD_STATUS_CANCEL:
                DownloadEntity cancelEntity = getDownloadEntity(intent);
                downloadOp.cancel(getApplicationContext(), cancelEntity);
                break;

            case DownloadStatus.DOWNLOAD_STATUS_RESUME:

                DownloadEntity resumeEntity = getDownloadEntity(intent);
                downloadOp.resume(getApplicationContext(), resumeEntity);
                break;
            }

        }
    }

    private DownloadEntity getDownloadEntity(Intent intent) {

        Serializable serializable = intent
                .getSerializableExtra(DOWNLOAD_TASK_SERIALIZABLE);
        // The cast yields null when the extra is missing; DownloadOp answers a null entity with an
        // error broadcast.
        DownloadEntity entity = (DownloadEntity) serializable;
        String identity = "";
        if (entity != null) {

            identity = entity.getUrl();
        }

        Log.v(TAG, "DownloadService  url:" + identity);
        return entity;
    }

}
