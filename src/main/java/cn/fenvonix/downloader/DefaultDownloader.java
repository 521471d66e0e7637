/*
 * Forwards download commands for one URL at a time to DownloadService and relays status broadcasts
 * to registered listeners on the main thread. register stores the action, tags the shared entity
 * with it, and registers a receiver filtered on CommonUtils.getBroadcastAction(action). start,
 * pause, resume and cancel refill that same entity with the URL and extra before handing it to the
 * service. The receiver reads the DownloadEntity from each broadcast and posts notifyListener to
 * the main looper. deRegister removes a listener and unregisters the receiver once the list
 * becomes empty.
 */
package cn.fenvonix.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.fenvonix.downloader.entity.DownloadEntity;
import cn.fenvonix.downloader.service.DownloadReceiver;
import cn.fenvonix.downloader.service.DownloadService;
import cn.fenvonix.downloader.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultDownloader implements IDownload {

	/**
	 * Every access is synchronized on the list itself, because registration and notification can
	 * come from different call paths.
	 */
	private List<DownloadListener> downloadListenerList = new ArrayList<DownloadListener>();

	/**
	 * One entity is reused across calls: each command overwrites its action, download id, URL and
	 * extra, so the service always receives the latest values.
	 */
	private DownloadEntity entity;

	private String action = "";

	/**
	 * Set by register and cleared when deRegister empties the list; unregisterReceiver is called
	 * only while this is true.
	 */
	private boolean isRegister = false;

	private BroadcastReceiver mReceiver = new DownloadReceiver() {

		@Override
		public String getAction() {
			if (entity != null) {
				if (!TextUtils.isEmpty(entity.getAction())) {
					return entity.getAction();
				}
			}
			return "";
		}

		@Override
		public void onProcess(Context context, Intent intent) {
			final DownloadEntity entity = (DownloadEntity) intent.getSerializableExtra(INTENT_DOWNLOAD_ENTITY);
			if (entity != null) {
				// Listener callbacks are posted to the main looper, so listeners always run on the
				// main thread.
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyListener(entity);
					}
				});
			}
		}
	};

	@Override
	public void register(Context context, String action, DownloadListener listener) {
		isRegister = true;
		this.action = action;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CommonUtils.getBroadcastAction(action));
		// Creating the entity here lets register come before setEntity or any command.
		if (entity == null) {
			entity = new DownloadEntity();
		}
		entity.setAction(action);
		context.registerReceiver(mReceiver, intentFilter);
		synchronized (downloadListenerList) {
			downloadListenerList.add(listener);
		}
	}

	@Override
	public boolean start(Context context, String url, Serializable extra) {
		// A null or empty URL sends nothing to the service and returns false.
		if (!TextUtils.isEmpty(url)) {
			entity = getDownEntity(url, extra);
			return DownloadService.startDownloadService(context, entity);
		}
		return false;
	}

	@Override
	public boolean pause(Context context, String url, Serializable extra) {
		if (!TextUtils.isEmpty(url)) {
			entity = getDownEntity(url, extra);
			return DownloadService.pauseDownloadService(context, entity);
		}
		return false;
	}

	/**
	 * Mutates and returns the shared entity rather than a new one, using the URL as the download
	 * id, so each distinct URL is its own task.
	 */
	private DownloadEntity getDownEntity(String url, Serializable extra) {
		if (entity == null) {
			entity = new DownloadEntity();
		}
		entity.setAction(action);
		entity.setDownloadId(url);
		entity.setUrl(url);
		entity.setExtra(extra);
		return entity;
	}

	@Override
	public boolean resume(Context context, String url, Serializable extra) {
		if (!TextUtils.isEmpty(url)) {
			entity = getDownEntity(url, extra);
			return DownloadService.resumeDownloadService(context, entity);
		}
		return false;
	}

	@Override
	public boolean cancel(Context context, String url, Serializable extra) {
		if (!TextUtils.isEmpty(url)) {
			entity = getDownEntity(url, extra);
			return DownloadService.cancelDownloadService(context, entity);
		}
		return false;
	}

	@Override
	public void deRegister(Context context, DownloadListener loadListener) {
		boolean isLast;
		synchronized (downloadListenerList) {
			if (downloadListenerList != null) {
				downloadListenerList.remove(loadListener);
			}
			isLast = downloadListenerList.isEmpty();
		}
		try {
			// The receiver is unregistered only after register was called and once no listener
			// remains. An exception from unregistering is printed and ignored.
			if (isRegister && isLast) {
				context.unregisterReceiver(mReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isLast) {
			isRegister = false;
		}
	}

	private void notifyListener(DownloadEntity entity) {
		synchronized (downloadListenerList) {
			// Iterates over a copy, so a listener that deregisters during its callback does not
			// disturb the loop.
			for (DownloadListener listener : new ArrayList<DownloadListener>(downloadListenerList)) {
				listener.onStatusChange(entity);
			}
		}
	}

	@Override
	public void setEntity(DownloadEntity downloadEntity) {
		// Replaces the shared entity; later register calls and commands write their action and URL
		// into this object.
		entity = downloadEntity;
	}
}
