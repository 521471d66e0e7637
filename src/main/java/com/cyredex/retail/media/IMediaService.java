package com.cyredex.retail.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The calls MediaPlaybackService answers through its binder. The service runs in the app's own
 * process, so the Stub hands a client the service's object itself and nothing is marshalled.
 */
public interface IMediaService extends IInterface {
    boolean play(int index) throws RemoteException;

    boolean playById(String id) throws RemoteException;

    boolean rePlay() throws RemoteException;

    boolean pause() throws RemoteException;

    int duration() throws RemoteException;

    int position() throws RemoteException;

    boolean seekTo(int position) throws RemoteException;

    void refreshMusicList(List<MusicInfo> musicList) throws RemoteException;

    void getMusicList(List<MusicInfo> musicList) throws RemoteException;

    int getPlayState() throws RemoteException;

    void exit() throws RemoteException;

    String getCurMusicId() throws RemoteException;

    MusicInfo getCurMusic() throws RemoteException;

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    abstract class Stub extends Binder implements IMediaService {
        private static final String DESCRIPTOR = "com.cyredex.retail.media.IMediaService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder or one that is not a Stub of this process.
         */
        public static IMediaService asInterface(IBinder binder) {
            return binder != null ? (IMediaService) binder.queryLocalInterface(DESCRIPTOR) : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
