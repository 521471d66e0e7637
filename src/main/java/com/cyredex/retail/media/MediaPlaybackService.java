/*
 * Android bound service that plays music through one MusicControl, made in onCreate and released
 * in onDestroy and onUnbind. Clients receive the single ServerStub binder, whose methods forward
 * to that MusicControl. When no MusicControl exists, those methods fall back to false, -1 or null,
 * so remote callers get a result instead of an exception.
 */
package com.cyredex.retail.media;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

public class MediaPlaybackService extends Service {
    /**
     * The fully qualified name of this service class, kept as a constant string.
     */
    public static final String SERVICE_NAME = "com.cyredex.retail.media.MediaPlaybackService";

    /**
     * Created once with the service, so every bound client shares the same stub and player.
     */
    private final IBinder mBinder = new ServerStub();
    private MusicControl mMc;

    @Override
    public void onCreate() {
        super.onCreate();
        mMc = new MusicControl(this);
    }

    @Override
    public void onDestroy() {
        if (mMc != null) {
            mMc.exit();
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releasing the player here as well as in onDestroy stops playback as soon as the last
        // client unbinds, even if the service lives on.
        if (mMc != null) {
            mMc.exit();
        }
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    private class ServerStub extends IMediaService.Stub {

        @Override
        public boolean play(int index) throws RemoteException {
            return mMc != null ? mMc.play(index) : false;
        }

        @Override
        public boolean playById(String id) throws RemoteException {
            return mMc != null ? mMc.play(id) : false;
        }

        @Override
        public boolean rePlay() throws RemoteException {
            return mMc != null ? mMc.replay() : false;
        }

        @Override
        public boolean pause() throws RemoteException {
            return mMc != null ? mMc.pause() : false;
        }

        @Override
        public int duration() throws RemoteException {
            // -1 signals that no player exists; position and getPlayState use the same value.
            return mMc != null ? mMc.duration() : -1;
        }

        @Override
        public int position() throws RemoteException {
            return mMc != null ? mMc.position() : -1;
        }

        @Override
        public boolean seekTo(int position) throws RemoteException {
            return mMc != null ? mMc.seekTo(position) : false;
        }

        @Override
        public void refreshMusicList(List<MusicInfo> musicList) throws RemoteException {
            if (mMc != null) {
                mMc.refreshMusicList(musicList);
            }
        }

        @Override
        public void getMusicList(List<MusicInfo> musicList) throws RemoteException {
            // Fills the list passed in instead of returning one; entries are appended to whatever
            // that list already holds.
            if (mMc != null) {
                for (MusicInfo musicInfo : mMc.getMusicList()) {
                    musicList.add(musicInfo);
                }
            }
        }

        @Override
        public int getPlayState() throws RemoteException {
            return mMc != null ? mMc.getPlayState() : -1;
        }

        @Override
        public void exit() throws RemoteException {
            if (mMc != null) {
                mMc.exit();
            }
        }

        @Override
        public String getCurMusicId() throws RemoteException {
            return mMc.getCurMusicId();
        }

        @Override
        public MusicInfo getCurMusic() throws RemoteException {
            return mMc != null ? mMc.getCurMusic() : null;
        }

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }
    }
}
