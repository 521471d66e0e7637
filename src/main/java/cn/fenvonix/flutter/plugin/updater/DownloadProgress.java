/*
 * Holds one snapshot of a download: total and received byte counts, the saved file path, and
 * failed and done flags. Null counts become 0 when built. isCompleted and completedPercent derive
 * the finished state and a whole-number percentage from these fields.
 */
package cn.fenvonix.flutter.plugin.updater;

public class DownloadProgress {
    private Long mTotalBytes;
    private Long mReceivedBytes;
    private String appPath = "";
    private boolean isFailed = false;
    private boolean isDone = false;

    /**
     * Callers can pass sizes straight from a download entity; null becomes 0 so the numeric checks
     * below do not unbox null.
     */
    public DownloadProgress(Long totalBytes, Long receivedBytes) {
        mTotalBytes = totalBytes;
        mReceivedBytes = receivedBytes;
        if(mTotalBytes == null){
            mTotalBytes = 0L;
        }

        if(mReceivedBytes == null){
            mReceivedBytes = 0L;
        }
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public void setFailed(boolean failed) {
        isFailed = failed;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public Long getTotalBytes() {
        return mTotalBytes;
    }

    public void setTotalBytes(Long totalBytes) {
        mTotalBytes = totalBytes;
    }

    public Long getReceivedBytes() {
        return mReceivedBytes;
    }

    public void setReceivedBytes(Long receivedBytes) {
        mReceivedBytes = receivedBytes;
    }

    public boolean isCompleted() {
        // Done alone is not enough: both counts must be positive and equal, so a done snapshot
        // with 0 of 0 bytes is not completed.
        return isDone && mTotalBytes > 0 && mReceivedBytes > 0 && (mTotalBytes.intValue() == mReceivedBytes.intValue());
    }

    public int completedPercent() {
        if (isCompleted()) {
            return 100;
        }
        // A total of zero or less returns 0 instead of dividing by zero.
        if (mTotalBytes <= 0) {
            return 0;
        }
        // The result is truncated, not rounded. For example, 512 of 2048 gives 25.0, so 25, and
        // 999 of 1000 gives 99.9, so 99.
        float percent = (float)mReceivedBytes / (float)mTotalBytes * 100.0f;
        return (int)percent;
    }

    public boolean isFailed() {
        return isFailed;
    }

    @Override
    public String toString() {
        return "DownloadProgress{" +
                "mTotalBytes=" + mTotalBytes +
                ", mReceivedBytes=" + mReceivedBytes +
                ", appPath='" + appPath + '\'' +
                ", isFailed=" + isFailed +
                ", isDone=" + isDone +
                '}';
    }
}
