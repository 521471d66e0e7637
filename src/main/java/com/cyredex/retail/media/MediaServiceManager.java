/*
 * Holds one binding to MediaPlaybackService for the given context. connectService starts the bind,
 * and the connection callback stores the service handle and tells the listener. The forwarding
 * methods use that handle only while it is non-null. exit stops playback and ends the binding, and
 * mBound keeps unbindService from being called after a failed bind or a second time.
 */
package com.cyredex.retail.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

/**
 * Binds MediaPlaybackService and passes the player calls on to it. Calls made before the service
 * is connected do nothing.
 */
public class MediaServiceManager {
    private final Context mContext;
    private IMediaService mService;
    /**
     * Set this before the connection arrives: onServiceConnected reads it only once, when the
     * service connects.
     */
    private IOnServiceConnectComplete mConnectComplete;
    private boolean mBound = false;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IMediaService.Stub.asInterface(service);
            if (mConnectComplete != null) {
                mConnectComplete.onServiceConnectComplete(mService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding itself stays in place here, so mBound is left true and exit still
            // unbinds.
            mService = null;
        }
    };

    public MediaServiceManager(Context context) {
        mContext = context;
    }

    public void setOnServiceConnectComplete(IOnServiceConnectComplete connectComplete) {
        mConnectComplete = connectComplete;
    }

    public void connectService() {
        Intent intent = new Intent(mContext, MediaPlaybackService.class);
        // bindService gives false when the service cannot be bound; mBound then stays false and
        // exit skips unbindService.
        mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void refreshMusicList(List<MusicInfo> musicList) {
        if (mService != null) {
            try {
                mService.refreshMusicList(musicList);
            } catch (RemoteException e) {
            }
        }
    }

    public void playById(String id) {
        if (mService != null) {
            try {
                mService.playById(id);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Stops playback and unbinds, so the service stops once no client is left.
     */
    public void exit() {
        if (mService != null) {
            try {
                mService.exit();
            } catch (RemoteException e) {
            }
            mService = null;
        }
        if (mBound) {
            mBound = false;
            mContext.unbindService(mConnection);
        }
    }
}
