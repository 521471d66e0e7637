package com.cyredex.retail.media;

/**
 * Told by MediaServiceManager once MediaPlaybackService is bound.
 */
public interface IOnServiceConnectComplete {
    void onServiceConnectComplete(IMediaService service);
}
