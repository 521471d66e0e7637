/*
 * Client-side holder of a music list that reaches the playback service through MediaServiceManager
 * and registers itself as the connection callback. The list is kept locally and pushed to the
 * manager on every change after connect. It is pushed again once the service reports connected, so
 * a list set before binding still reaches the service.
 */
package com.cyredex.retail.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayController implements IOnServiceConnectComplete {
    private List<MusicInfo> musicList = new ArrayList<>();
    private MediaServiceManager mMediaSMgr;

    public MediaPlayController(List<MusicInfo> musicList) {
        setMediaList(musicList);
    }

    public void connect(Context context) {
        mMediaSMgr = new MediaServiceManager(context);
        mMediaSMgr.setOnServiceConnectComplete(this);
        mMediaSMgr.connectService();
    }

    /**
     * Copies the entries rather than keeping the caller's list; a null list just empties it.
     */
    public void setMediaList(List<MusicInfo> list) {
        if (musicList != null) {
            musicList.clear();
        }
        if (list != null)
            musicList.addAll(list);
        if (mMediaSMgr != null) {
            mMediaSMgr.refreshMusicList(musicList);
        }
    }

    public void playById(String statusId) {
        if (mMediaSMgr != null)
            mMediaSMgr.playById(statusId);
    }

    public void disconnect(Context context) {
        if (mMediaSMgr != null) {
            mMediaSMgr.exit();
        }
        if (musicList != null) {
            musicList.clear();
        }
    }

    public void exit() {
        if (mMediaSMgr != null) {
            mMediaSMgr.exit();
        }
    }

    @Override
    public void onServiceConnectComplete(IMediaService service) {
        if (service != null && mMediaSMgr != null) {
            mMediaSMgr.refreshMusicList(musicList);
        }
    }
}
