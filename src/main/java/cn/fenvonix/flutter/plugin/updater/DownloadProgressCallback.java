package cn.fenvonix.flutter.plugin.updater;

/**
 * Receives each DownloadProgress snapshot a manager reports.
 */
public interface DownloadProgressCallback {
    void call(DownloadProgress progress);
}
