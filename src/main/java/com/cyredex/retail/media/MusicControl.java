package com.cyredex.retail.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The MediaPlayer work behind MediaPlaybackService: plays one entry of the music list at a time,
 * read from assets/musicName, or from the file at musicName when isFile.
 */
public class MusicControl implements MediaPlayer.OnCompletionListener {
    private static final int STATE_STOP = 0;
    private static final int STATE_PLAY = 1;
    private static final int STATE_PAUSE = 2;

    private final Context mContext;
    private final List<MusicInfo> mMusicList = new ArrayList<>();
    private MediaPlayer mPlayer;
    private int mCurIndex = -1;
    private int mPlayState = STATE_STOP;

    public MusicControl(Context context) {
        mContext = context;
    }

    /**
     * Stops what is playing and starts the entry at index. False when there is no such entry or
     * its sound cannot be opened.
     */
    public boolean play(int index) {
        if (index < 0 || index >= mMusicList.size()) {
            return false;
        }
        exit();
        MusicInfo musicInfo = mMusicList.get(index);
        MediaPlayer player = new MediaPlayer();
        try {
            if (musicInfo.isFile) {
                player.setDataSource(musicInfo.musicName);
            } else {
                AssetFileDescriptor afd = mContext.getAssets().openFd(musicInfo.musicName);
                try {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
            }
            player.setOnCompletionListener(this);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            player.release();
            return false;
        }
        mPlayer = player;
        mCurIndex = index;
        mPlayState = STATE_PLAY;
        return true;
    }

    public boolean play(String id) {
        for (int i = 0; i < mMusicList.size(); i++) {
            if (TextUtils.equals(mMusicList.get(i).status_id, id)) {
                return play(i);
            }
        }
        return false;
    }

    /**
     * Plays the current entry again from its start.
     */
    public boolean replay() {
        return play(mCurIndex);
    }

    public boolean pause() {
        if (mPlayer == null || mPlayState != STATE_PLAY) {
            return false;
        }
        mPlayer.pause();
        mPlayState = STATE_PAUSE;
        return true;
    }

    public int duration() {
        return mPlayer != null ? mPlayer.getDuration() : -1;
    }

    public int position() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : -1;
    }

    public boolean seekTo(int position) {
        if (mPlayer == null) {
            return false;
        }
        mPlayer.seekTo(position);
        return true;
    }

    /**
     * Keeps a copy, so later changes to the caller's list are not seen.
     */
    public void refreshMusicList(List<MusicInfo> musicList) {
        MusicInfo cur = getCurMusic();
        mMusicList.clear();
        if (musicList != null) {
            mMusicList.addAll(musicList);
        }
        mCurIndex = -1;
        for (int i = 0; cur != null && i < mMusicList.size(); i++) {
            if (TextUtils.equals(mMusicList.get(i).status_id, cur.status_id)) {
                mCurIndex = i;
                break;
            }
        }
    }

    public List<MusicInfo> getMusicList() {
        return mMusicList;
    }

    public int getPlayState() {
        return mPlayState;
    }

    /**
     * Stops and releases the player; safe to call more than once.
     */
    public void exit() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlayState = STATE_STOP;
    }

    public String getCurMusicId() {
        MusicInfo musicInfo = getCurMusic();
        return musicInfo != null ? musicInfo.status_id : null;
    }

    public MusicInfo getCurMusic() {
        return mCurIndex >= 0 && mCurIndex < mMusicList.size() ? mMusicList.get(mCurIndex) : null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlayState = STATE_STOP;
    }
}
