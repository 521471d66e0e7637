/*
 * Runs one resumable HTTP file download and reports its progress to registered listeners. A task
 * is set up through chained setters, which write into a DownloadEntity (status, id, url, save
 * directory, file name, sizes), and through references to an HttpClient, a DownloadDao and a
 * DownloadManager; parse rebuilds a task from a stored DownloadDBEntity. run holds the task's own
 * monitor while it matches the stored row against the bytes already on disk. It then asks for the
 * rest of the file with a Range header, writes it into a RandomAccessFile, and saves progress
 * through the DAO at intervals. pause and cancel only change the shared status, which the copy
 * loop checks after each read, and run's final switch turns that status into the matching
 * callback; downloadDao must be set before run, which calls it unguarded.
 */
package cn.fenvonix.downloader.core;

import android.text.TextUtils;

import cn.fenvonix.core.http.HttpClient;
import cn.fenvonix.core.http.HttpRequest;
import cn.fenvonix.core.http.HttpResponse;
import cn.fenvonix.downloader.dao.DownloadDBEntity;
import cn.fenvonix.downloader.dao.DownloadDao;
import cn.fenvonix.downloader.entity.DownloadEntity;
import cn.fenvonix.downloader.entity.DownloadStatus;
import cn.fenvonix.downloader.log.Log;
import cn.fenvonix.downloader.utils.CommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务
 * 
 */
public class DownloadTask implements Runnable, Serializable {
    public static final String TAG = "DownloadTask";
    /**
     * Holds all per-download state the setters write; it is never null after construction because
     * the constructor replaces a null argument with an empty entity.
     */
    private DownloadEntity entity;
    /**
     * Target file during run, opened in "rwd" mode so each write's content is written
     * synchronously to storage; it is closed in run's finally block.
     */
    private RandomAccessFile file;
    private List<DownloadTaskListener> listeners = new ArrayList<DownloadTaskListener>();

    private DownloadManager downloadManager;
    private HttpClient client;
    private DownloadDao downloadDao;
    /**
     * Stored row for this download; run reloads it from the DAO at its start, so a row passed
     * through dbEntity(...) or parse is replaced at each run.
     */
    private DownloadDBEntity dbEntity;

    /**
     * Bytes copied between progress saves, 51200; with the 2048-byte read buffer, a save and
     * onDownloading happen after every 25 full reads.
     */
    private int UPDATE_SIZE = 50 * 1024;

    public DownloadTask(DownloadEntity downloadEntity) {
        this.entity = downloadEntity;
        if (entity == null)
            entity = new DownloadEntity();
    }

    /**
     * Rebuilds a task from a stored row, copying status, id, url, file name, directory and both
     * sizes (converted with lObject2long); httpClient and downloadDao must still be set before the
     * task can run.
     */
    public static DownloadTask parse(DownloadDBEntity dbEntity){
        return new DownloadTask(new DownloadEntity())
            .downloadStatus(dbEntity.getDownloadStatus())
            .downloadId(dbEntity.getDownloadId())
            .url(dbEntity.getUrl())
            .fileName(dbEntity.getFileName())
            .saveDirPath(dbEntity.getSaveDirPath())
            .completedSize(CommonUtils.lObject2long(dbEntity.getCompletedSize()))
            .dbEntity(dbEntity)
            .totalSize(CommonUtils.lObject2long(dbEntity.getTotalSize()));

    }

    public DownloadEntity getEntity() {
        return entity;
    }

    /**
     * Listener changes lock the list. onDownloading iterates it under that lock; the other
     * notify methods iterate it without that lock.
     */
    public void addDownloadListener(DownloadTaskListener downloadTaskListener) {
        synchronized (listeners) {
            listeners.add(downloadTaskListener);
        }
    }

    public void removeDownloadListener(DownloadTaskListener downloadTaskListener) {
        synchronized (listeners) {
            if (downloadTaskListener != null) {
                listeners.remove(downloadTaskListener);
            }
        }
    }

    public void removeAllDownloadListener() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Marks the task cancelled and deletes the target file at once; a copy loop already running
     * sees the status after its next read and breaks, and run then deletes the row and the file
     * and calls onCancel. The path is plain concatenation, so saveDirPath needs a trailing
     * separator, e.g. "dl/" + "a.bin".
     */
    public void cancel() {
        // 取消
        downloadStatus(DownloadStatus.DOWNLOAD_STATUS_CANCEL);
        File file = new File(entity.getSaveDirPath() + entity.getFileName());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Only sets the status: a running copy loop breaks on it, and a run not yet started returns at
     * its early status check with no callbacks.
     */
    public void pause() {
        downloadStatus(DownloadStatus.DOWNLOAD_STATUS_PAUSE);
    }

    public int getDownloadStatus() {
        return entity.getDownloadStatus();
    }

    /**
     * Each chained setter writes straight into the shared entity and returns this, so a running
     * task sees the change on its next status check.
     */
    public DownloadTask downloadStatus(int downloadStatus) {
        entity.setDownloadStatus(downloadStatus);
        return this;
    }

    /**
     * Kept for callers through getDownloadManager; run never reads it.
     */
    public DownloadTask downloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
        return this;
    }

    public HttpClient getClient() {
        return client;
    }

    /**
     * With no client set, run reports ERROR without sending any request.
     */
    public DownloadTask httpClient(HttpClient client) {
        this.client = client;
        return this;
    }

    public DownloadDBEntity getDbEntity() {
        return dbEntity;
    }

    public DownloadTask dbEntity(DownloadDBEntity dbEntity) {
        this.dbEntity = dbEntity;
        return this;
    }

    public DownloadDao getDownloadDao() {
        return downloadDao;
    }

    public DownloadTask downloadDao(DownloadDao downloadDao) {
        this.downloadDao = downloadDao;
        return this;
    }

    public String getDownloadId() {
        return entity.getDownloadId();
    }

    public DownloadTask downloadId(String downloadId) {
        entity.setDownloadId(downloadId);
        return this;
    }

    public Long getTotalSize() {
        return entity.getTotalSize();
    }

    public DownloadTask totalSize(Long totalSize) {
        entity.setTotalSize(totalSize);
        return this;
    }

    public Long getCompletedSize() {
        return entity.getCompletedSize();
    }

    public DownloadTask completedSize(Long completedSize) {
        entity.setCompletedSize(completedSize);
        return this;
    }

    public String getUrl() {
        return entity.getUrl();
    }

    public DownloadTask url(String url) {
        entity.setUrl(url);
        return this;
    }

    public DownloadTask extra(Serializable extra) {
        entity.setExtra(extra);
        return this;
    }

    public DownloadTask action(String action) {
        entity.setAction(action);
        return this;
    }

    public String getAction() {
        return entity.getAction();
    }

    public String getSaveDirPath() {
        return entity.getSaveDirPath();
    }

    public DownloadTask saveDirPath(String saveDirPath) {
        entity.setSaveDirPath(saveDirPath);
        return this;
    }

    public String getFileName() {
        return entity.getFileName();
    }

    public DownloadTask fileName(String fileName) {
        entity.setFileName(fileName);
        return this;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }


    /**
     * Two tasks are equal when they are the same class and their download ids and urls both match,
     * with a null field matching only null; other entity fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DownloadTask that = (DownloadTask) o;
        if(this.entity!=null && that.entity!=null) {
            if (this.entity.getDownloadId() != null) {
                if (!this.entity.getDownloadId().equals(that.entity.getDownloadId())) {
                    return false;
                }
            }else{
                if(that.entity.getDownloadId()!=null) return false;
            }
        }else{
            if(this.entity!=that.entity) return false;
        }

        if(this.entity!=null && that.entity!=null) {
            if (this.entity.getUrl() != null) {
                if (!this.entity.getUrl().equals(that.entity.getUrl())) {
                    return false;
                }
            }else{
                if(that.entity.getUrl()!=null) return false;
            }
        }else{
            if(this.entity!=that.entity) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        if (entity == null) return 0;
        String id = entity.getDownloadId();
        String url = entity.getUrl();
        return 31 * (id != null ? id.hashCode() : 0) + (url != null ? url.hashCode() : 0);
    }

    @Override
    public void run() {

        // The task's monitor keeps two threads from running the same task at once; pause, cancel
        // and the setters don't take it, so they act on a run already in progress.
        synchronized (this) {
            Log.v(TAG, "RUN");
            HttpResponse<?> httpResponse = null;

            BufferedInputStream bis = null;
            InputStream inputStream = null;
            if (entity == null) {
                //无效任务 下载失败
                onError(DownloadStatus.DOWNLOAD_STATUS_ERROR);
                return;
            }
            // A paused or cancelled task returns at once, with no callbacks and no database writes.
            if (entity.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_PAUSE
                    || entity.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_CANCEL) {
                Log.v(TAG, "DownloadStatus.DOWNLOAD_STATUS_PAUSE");
                return;
            }
            Log.v(TAG, "DownloadStatus.DOWNLOAD_STATUS_PREPARE");
            // PREPARE is set and reported before any file or database work, so listeners see it
            // even when a later step fails.
            entity.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_PREPARE);
            Log.v(TAG, "DownloadStatus.DOWNLOAD_STATUS_PREPARE Action:" + entity.getAction());
            onPrepare();

            try {
                // A stored row, when present, overrides the sizes held in the entity.
                dbEntity = downloadDao.load(entity.getDownloadId());
                File dir = new File(entity.getSaveDirPath());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Opening in "rwd" mode creates a missing file, so a file deleted since the last
                // run comes back with length 0.
                file = new RandomAccessFile(entity.getSaveDirPath() + entity.getFileName(), "rwd");
                if (dbEntity != null) {
                    entity.setCompletedSize(CommonUtils.lObject2long(dbEntity.getCompletedSize()));
                    entity.setTotalSize(CommonUtils.lObject2long(dbEntity.getTotalSize()));
                }
                {
                    // The file on disk is trusted over the stored progress: e.g. a row saying
                    // 80000 bytes with a 60000-byte file resumes from 60000.
                    if(file.length()<CommonUtils.lObject2long(entity.getCompletedSize())){
                        entity.setCompletedSize(file.length());
                    }
                    long fileLength = file.length();

                    // A download is made when the file is empty or shorter than the known total;
                    // otherwise the file is treated as finished. A nonempty file with total 0
                    // therefore takes the completed branch.
                    if(fileLength == 0 || CommonUtils.lObject2long(entity.getTotalSize())>fileLength) {//文件被删除重新下载或文件下载未完成
                        entity.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_START);
                        Log.v(TAG, "DownloadStatus.DOWNLOAD_STATUS_START");
                        onStart();

                        if(client !=null) {
                            // The Range header asks only for bytes from the completed offset
                            // onward, e.g. "bytes=60000-" after 60000 bytes are on disk.
                            HttpRequest httpRequest = new HttpRequest.HttpBuilder().url(entity.getUrl())
                                    .clazz(String.class)
                                    .header("RANGE", "bytes=" + entity.getCompletedSize() + "-")
                                    .build();

                            httpResponse = client.performRequest(httpRequest);
                            if (httpResponse != null && httpResponse.isSuccessful()) {
                                // 下载中
                                entity.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING);
                                // Only an unknown total (0 or less) is filled from the response's
                                // content length, and it is saved to the row when one exists.
                                if (CommonUtils.lObject2long(entity.getTotalSize()) <= 0) {
                                    entity.setTotalSize(httpResponse.getContentLength());
                                    if (dbEntity != null) {
                                        dbEntity.setTotalSize(CommonUtils.lObject2long(entity.getTotalSize()));
                                        downloadDao.update(dbEntity);
                                    }
                                }

                                // 服务器不支持断点续传时重新下载
                                if (httpResponse.getHeaders() == null
                                        || TextUtils.isEmpty(httpResponse.getHeaders().get("Content-Range"))) {
                                    // With no Content-Range header the body is taken as the whole
                                    // file, so the partial file is deleted, reopened empty and
                                    // progress reset to 0 before the seek below.
                                    File fileEntity = new File(entity.getSaveDirPath() + entity.getFileName());
                                    if (fileEntity.exists()) {
                                        fileEntity.delete();
                                    }
                                    file.close();
                                    file = null;
                                    file = new RandomAccessFile(entity.getSaveDirPath() + entity.getFileName(), "rwd");
                                    entity.setCompletedSize(0l);
                                }

                                // Writing starts at the completed offset, so resumed bytes are
                                // written after those already on disk.
                                file.seek(CommonUtils.lObject2long(entity.getCompletedSize()));
                                if (httpResponse.getValue() == null
                                        || !(httpResponse.getValue() instanceof InputStream)) {
                                    // 下载失败
                                    entity.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_ERROR);
                                    onError(entity.getDownloadStatus());
                                } else {
                                    inputStream = (InputStream) httpResponse.getValue();
                                    bis = new BufferedInputStream(inputStream);
                                    int len = 0;
                                    byte[] b = new byte[1024 * 2];
                                    // A first download has no row yet; one is inserted with
                                    // completed 0, so the periodic updates below have a row to
                                    // write to.
                                    if (dbEntity == null) {
                                        dbEntity = new DownloadDBEntity(entity.getDownloadId(),
                                                CommonUtils.lObject2long(entity.getTotalSize()),
                                                0l,
                                                entity.getUrl(), entity.getSaveDirPath(),
                                                entity.getFileName(),
                                                entity.getDownloadStatus());
                                        downloadDao.insertOrReplace(dbEntity);
                                    }
                                    int count = 0;
                                    // Status is checked after each read, so pause or cancel from
                                    // another thread stops the copy within one buffer; the bytes
                                    // from that last read are not written or counted.
                                    while ((len = bis.read(b)) > 0) {
                                        // 已取消
                                        if (entity.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_CANCEL)
                                            break;
                                        if (entity.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_PAUSE)
                                            break;
                                        file.write(b, 0, len);
                                        entity.setCompletedSize(CommonUtils.lObject2long(entity.getCompletedSize()) + len);
                                        count += len;
                                        // count is reset after each save; e.g. 25 reads of 2048
                                        // bytes reach 51200, which triggers a row update and
                                        // onDownloading, then counting starts again from 0.
                                        if (count >= UPDATE_SIZE) {
                                            dbEntity.setCompletedSize(CommonUtils.lObject2long(entity.getCompletedSize()));
                                            downloadDao.update(dbEntity);
                                            Log.v("onDownloading1", dbEntity.toString());
                                            onDownloading();
                                            count = 0;
                                        }
                                    }
                                    // Final save after the loop ends, whether by end of stream,
                                    // pause or cancel, followed by one more onDownloading.
                                    dbEntity.setCompletedSize(CommonUtils.lObject2long(entity.getCompletedSize()));
                                    downloadDao.update(dbEntity);
                                    Log.v("onDownloading2", dbEntity.toString());
                                    Log.v(TAG, "onDownloading");
                                    onDownloading();
                                }
                            } else {
                                entity.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_ERROR);
                                onError(entity.getDownloadStatus());
                            }
                        }else{
                            entity.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_ERROR);
                            onError(entity.getDownloadStatus());
                        }
                    }else{//下载已经完成
                        // Completed branch: the file length becomes both sizes and the row is
                        // replaced with status COMPLETED; onCompleted fires here, and the return
                        // skips the status switch below, though the finally block still runs.
                        entity.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_COMPLETED);
                        entity.setTotalSize(fileLength);
                        entity.setCompletedSize(fileLength);
                        dbEntity = new DownloadDBEntity(entity.getDownloadId(),
                                CommonUtils.lObject2long(entity.getTotalSize()),
                                CommonUtils.lObject2long(entity.getCompletedSize()),
                                entity.getUrl(), entity.getSaveDirPath(),
                                entity.getFileName(),
                                entity.getDownloadStatus());
                        downloadDao.insertOrReplace(dbEntity);
                        Log.v(TAG, "DownloadStatus.DOWNLOAD_STATUS_COMPLETED");
                        entity.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_COMPLETED);
                        onCompleted();
                        return;
                    }
                }

            } catch (FileNotFoundException e) {
                entity.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_ERROR);
                onError(entity.getDownloadStatus());
                return;
            } catch (IOException e) {
                entity.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_ERROR);
                onError(entity.getDownloadStatus());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                entity.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_ERROR);
                onError(entity.getDownloadStatus());
                return;
            } finally {
                // Runs on each exit from the try, including the completed return, so whenever a
                // row exists it ends with the entity's final status and byte count.
                if (dbEntity != null) {
                    dbEntity.setDownloadStatus(entity.getDownloadStatus());
                    dbEntity.setCompletedSize(CommonUtils.lObject2long(entity.getCompletedSize()));
                    downloadDao.update(dbEntity);
                    Log.v("onDownloadComplete", dbEntity.toString());
                }
                // Both the buffered stream and the stream it wraps are closed; errors while
                // closing are only printed.
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A copy that reaches end of stream leaves the status at DOWNLOADING; equal positive
            // sizes, e.g. total 120000 and completed 120000, turn it into COMPLETED. A shorter
            // copy keeps its DOWNLOADING, PAUSE or CANCEL status.
            if(CommonUtils.lObject2long(entity.getTotalSize()) == CommonUtils.lObject2long(entity.getCompletedSize())
                    && CommonUtils.lObject2long(entity.getTotalSize()) >0 && CommonUtils.lObject2long(entity.getCompletedSize()) >0){
                entity.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_COMPLETED);
            }
            if (dbEntity != null) {
                dbEntity.setDownloadStatus(entity.getDownloadStatus());
                downloadDao.update(dbEntity);
                Log.v("onDownloadComplete2", dbEntity.toString());
            }
            Log.v(TAG, "UPDATE:" + entity.getDownloadStatus());
            // Only these three statuses produce a callback here; ERROR was already reported where
            // it was set.
            switch (entity.getDownloadStatus()) {
                case DownloadStatus.DOWNLOAD_STATUS_PAUSE:
                    onPause();
                    break;
                case DownloadStatus.DOWNLOAD_STATUS_CANCEL: // 取消
                    // Cancel removes both the stored row and the partial file before notifying
                    // listeners.
                    downloadDao.delete(dbEntity);
                    File file = new File(entity.getSaveDirPath() + entity.getFileName());
                    if (file.exists()) {
                        file.delete();
                    }
                    onCancel();
                    break;
                case DownloadStatus.DOWNLOAD_STATUS_COMPLETED:
                    onCompleted();
                    break;
            }


        }
    }

    /**
     * Each notify method runs on the downloading thread inside run's lock and calls listeners in
     * the order they were added.
     */
    private void onPrepare() {
        for (DownloadTaskListener downloadTaskListener : listeners) {
            downloadTaskListener.onPrepare(this);
        }
    }

    private void onStart() {
        for (DownloadTaskListener downloadTaskListener : listeners) {
            downloadTaskListener.onStart(this);
        }
    }

    /**
     * Called after every UPDATE_SIZE bytes and once after the loop; listeners read progress
     * through getCompletedSize and getTotalSize on the task they are handed.
     */
    private void onDownloading() {
        Log.v("onDownloading",(entity!=null?entity.getDownloadId():"")+"listener size:"+listeners.size());
        synchronized (listeners) {
            for (DownloadTaskListener downloadTaskListener : listeners) {
                downloadTaskListener.onDownloading(this);
            }
        }
    }

    private void onPause() {
        for (DownloadTaskListener downloadTaskListener : listeners) {
            downloadTaskListener.onPause(this);
        }
    }

    private void onCancel() {
        for (DownloadTaskListener downloadTaskListener : listeners) {
            downloadTaskListener.onCancel(this);
        }
    }

    /**
     * Reached from two places: the already-finished branch and the final switch after a full copy.
     */
    private void onCompleted() {
        Log.v("onCompleted",(entity!=null?entity.getDownloadId():"")+"listener size:"+listeners.size());
        for (DownloadTaskListener downloadTaskListener : listeners) {
            downloadTaskListener.onCompleted(this);
        }
    }

    /**
     * status is the value listeners receive; every call site in run passes ERROR.
     */
    private void onError(int status) {
        Log.v("onError",(entity!=null?entity.getDownloadId():"")+"listener size:"+listeners.size());
        for (DownloadTaskListener downloadTaskListener : listeners) {
            downloadTaskListener.onError(this, status);
        }
    }

}
