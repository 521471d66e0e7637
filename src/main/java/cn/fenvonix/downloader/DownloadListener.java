package cn.fenvonix.downloader;

import cn.fenvonix.downloader.entity.DownloadEntity;

/**
 * Hears the status broadcasts of the downloads under the action it was registered with.
 */
public interface DownloadListener {
    void onStatusChange(DownloadEntity entity);
}
