package cn.fenvonix.downloader.entity;

/**
 * Download Status
 * 
 */
public interface DownloadStatus {

    /**
     * Initial state
     * 
     */
    int DOWNLOAD_STATUS_INIT = -1;

    /**
     * Tasks to be downloaded
     * 
     */
    int DOWNLOAD_STATUS_PREPARE = 0;

    /**
     * Task starts downloading
     * 
     */
    int DOWNLOAD_STATUS_START = 1;

    /**
     * Currently downloading task
     * 
     */
    int DOWNLOAD_STATUS_DOWNLOADING = 2;

    /**
     * Task cancelled
     * 
     */
    int DOWNLOAD_STATUS_CANCEL = 3;

    /**
     * Task abnormally ended
     * 
     */
    int DOWNLOAD_STATUS_ERROR = 4;

    /**
     * Download completed
     * 
     */
    int DOWNLOAD_STATUS_COMPLETED = 5;

    /**
     * Pause downloading tasks
     * 
     */
    int DOWNLOAD_STATUS_PAUSE = 6;

    /**
     * Continue downloading
     * 
     */
    int DOWNLOAD_STATUS_RESUME = 7;
}
