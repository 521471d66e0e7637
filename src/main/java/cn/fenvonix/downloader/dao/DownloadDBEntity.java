/*
 * Holds one download's persisted state as a plain value object that DownloadDao builds from a
 * cursor row and turns back into ContentValues. The key, URL, directory and file name are fixed at
 * construction; only the two sizes and the status have setters, so progress is recorded by
 * changing a loaded instance and writing it back through the DAO.
 */
package cn.fenvonix.downloader.dao;

/**
 * One row of the DOWNLOAD table, keyed by downloadId.
 */
public class DownloadDBEntity {
    /**
     * Primary key of the row; DownloadDao's load, update and delete all match on it, and the table
     * declares the column NOT NULL.
     */
    private String downloadId;
    /**
     * Boxed rather than primitive so a NULL column comes back as null instead of 0; completedSize
     * and downloadStatus are boxed for the same reason.
     */
    private Long totalSize;
    private Long completedSize;
    private String url;
    private String saveDirPath;
    private String fileName;
    private Integer downloadStatus;

    public DownloadDBEntity(String downloadId, Long totalSize, Long completedSize, String url,
                            String saveDirPath, String fileName, Integer downloadStatus) {
        this.downloadId = downloadId;
        this.totalSize = totalSize;
        this.completedSize = completedSize;
        this.url = url;
        this.saveDirPath = saveDirPath;
        this.fileName = fileName;
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadId() {
        return downloadId;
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

    public String getUrl() {
        return url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public Integer getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    @Override
    public String toString() {
        return "DownloadDBEntity{" +
                "downloadId='" + downloadId + '\'' +
                ", totalSize=" + totalSize +
                ", completedSize=" + completedSize +
                ", url='" + url + '\'' +
                ", saveDirPath='" + saveDirPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", downloadStatus=" + downloadStatus +
                '}';
    }
}
