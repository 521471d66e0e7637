/*
 * Carries one download's request and progress as a mutable Serializable bean passed between the
 * caller, the service and the status broadcasts. Every field is set through a setter after
 * construction; only downloadStatus has a starting value. The extra payload is stored as any
 * Serializable but is read back only as text.
 */
package cn.fenvonix.downloader.entity;

import java.io.Serializable;

/**
 * One download as it travels between the caller, DownloadService and the status broadcasts.
 */
public class DownloadEntity implements Serializable {
    private String downloadId;
    private String url;
    private String action;
    private String saveDirPath;
    private String fileName;
    private Long totalSize;
    private Long completedSize;
    /**
     * Starts at DownloadStatus.DOWNLOAD_STATUS_INIT rather than null, so a freshly built entity
     * already has a status before any setter runs.
     */
    private Integer downloadStatus = DownloadStatus.DOWNLOAD_STATUS_INIT;
    /**
     * Any Serializable object may be stored here; getExtra returns only its string form, so the
     * object itself cannot be recovered through this class.
     */
    private Serializable extra;

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public Long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(Long completedSize) {
        this.completedSize = completedSize;
    }

    public Integer getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * The extra is read back as text.
     */
    public String getExtra() {
        // A null extra stays null; anything else comes back through toString, for example an
        // Integer 5 is returned as "5".
        return extra != null ? extra.toString() : null;
    }

    public void setExtra(Serializable extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "DownloadEntity{" +
                "downloadId='" + downloadId + '\'' +
                ", url='" + url + '\'' +
                ", action='" + action + '\'' +
                ", saveDirPath='" + saveDirPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", totalSize=" + totalSize +
                ", completedSize=" + completedSize +
                ", downloadStatus=" + downloadStatus +
                ", extra=" + extra +
                '}';
    }
}
