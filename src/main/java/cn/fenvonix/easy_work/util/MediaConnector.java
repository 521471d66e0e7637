/*
 * Keeps one shared MediaPlayController loaded with sound entries, each tied to a numeric status
 * id, so callers can play a sound by number. connect builds the eight built-in asset sounds with
 * ids 1 through 8 and connects a new controller. getMediaPlayController connects lazily, using the
 * application when no context is given, and the playing and list methods go through it. disconnect
 * and exit drop the controller, and the next access reconnects, which rebuilds the list and
 * discards pushed entries.
 */
package cn.fenvonix.easy_work.util;

import android.app.Activity;
import android.content.Context;

import cn.fenvonix.easy_work.EasyWorkApp;

import com.cyredex.retail.media.MediaPlayController;
import com.cyredex.retail.media.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class MediaConnector {

    private static MediaConnector mMediaConnector = new MediaConnector();

    private MediaPlayController mMediaPlayController;

    private MediaConnector() {
    }

    public static MediaConnector getInstance() {
        return mMediaConnector;
    }

    private List<MusicInfo> list;

    public void connect(Context context) {
        // With a null context nothing is built, and the previous list and controller stay as they
        // were.
        if (context != null) {
            list = new ArrayList<>();
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.status_id = "1";
            musicInfo.musicName = "music/momo.mp3";
            list.add(musicInfo);
            musicInfo = new MusicInfo();
            musicInfo.status_id = "2";
            musicInfo.musicName = "music/package.mp3";
            list.add(musicInfo);
            musicInfo = new MusicInfo();
            musicInfo.status_id = "3";
            musicInfo.musicName = "music/restore.mp3";
            list.add(musicInfo);
            musicInfo = new MusicInfo();
            musicInfo.status_id = "4";
            musicInfo.musicName = "music/kucun.mp3";
            list.add(musicInfo);
            musicInfo = new MusicInfo();
            musicInfo.status_id = "5";
            musicInfo.musicName = "music/timeout.mp3";
            list.add(musicInfo);
            musicInfo = new MusicInfo();
            musicInfo.status_id = "6";
            musicInfo.musicName = "music/tpick.mp3";
            list.add(musicInfo);
            musicInfo = new MusicInfo();
            musicInfo.status_id = "7";
            musicInfo.musicName = "music/tpackage.mp3";
            list.add(musicInfo);
            musicInfo = new MusicInfo();
            musicInfo.status_id = "8";
            musicInfo.musicName = "music/lack.mp3";
            list.add(musicInfo);
            // The controller is created only after the list is complete, so it starts with all
            // eight entries.
            mMediaPlayController = new MediaPlayController(list);
            mMediaPlayController.connect(context);
        }
    }

    public MediaPlayController getMediaPlayController(Context context) {
        if (mMediaPlayController == null) {
            connect(getContext(context));
        }
        return mMediaPlayController;
    }

    public Context getContext(Context context) {
        if (context == null) {
            return EasyWorkApp.getInstance();
        }
        return context;
    }

    /**
     * Counts the current list entries, or gives 0 before the first connect.
     */
    public int size(){
        return list != null ? list.size() : 0;
    }

    /**
     * The next id is size + 1; for example, with the eight built-in sounds the first pushed file
     * gets "9". The controller is obtained first, so a reconnect rebuilds list before it is read.
     */
    public void pushMusic(String musicuri){
        getMediaPlayController(null);
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.status_id = "" + (list.size() + 1);
        musicInfo.isFile = true;
        musicInfo.musicName = musicuri;
        list.add(musicInfo);
        setMusicList(list);
    }

    public void popMusic() {
        // Removes the last entry, which right after pushMusic is the pushed file; an empty or
        // unbuilt list is left alone.
        if (list != null && list.size() > 0) {
            list.remove(list.size() - 1);
        }
    }

    public void setMusicList(List<MusicInfo> mediaList) {
        getMediaPlayController(null).setMediaList(mediaList);
    }

    public void play(int id) {
        // The int becomes the same string form used for status_id; for example, play(3) sends "3",
        // the id given to music/restore.mp3 in connect.
        getMediaPlayController(null).playById("" + id);
    }

    public void disconnect(Activity context) {
        // The controller is cleared only when a context is given; a null argument leaves it
        // connected.
        if (context != null) {
            if (mMediaPlayController != null) {
                mMediaPlayController.disconnect(context);
            }
            mMediaPlayController = null;
        }
    }

    public void exit(){
        // If no controller exists, this first connects one and then exits it.
        getMediaPlayController(null).exit();
        mMediaPlayController = null;
    }
}
