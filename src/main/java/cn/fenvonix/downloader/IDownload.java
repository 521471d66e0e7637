package cn.fenvonix.downloader;

import android.content.Context;

import cn.fenvonix.downloader.entity.DownloadEntity;

import java.io.Serializable;

/**
 * Controls downloads addressed by url. A receiver must be registered with an action before status
 * changes reach the listener.
 */
public interface IDownload {
	/**
	 * 注册广播
	 * 
	 * @param context
	 * @param name
	 *            广播名称
	 * @param loadListener
	 *            监听器
	 */
	void register(Context context, String name, DownloadListener loadListener);

	/**
	 * 发起下载
	 * 
	 * @param context
	 * @param url
	 *            下载的路径
	 * @param extra
	 *            其它额外信息
	 * @return
	 */
	boolean start(Context context, String url, Serializable extra);

	/**
	 * 发起暂停 （下载过程或下载等待过程中）
	 * 
	 * @param context
	 * @param url
	 *            ID
	 * @param extra
	 *            扩展数据
	 * @return
	 */
	boolean pause(Context context, String url, Serializable extra);

	/**
	 * 发起继续（暂停过程中）
	 * 
	 * @param context
	 * @param url
	 *            ID
	 * @param extra
	 *            扩展数据
	 * @return
	 */
	boolean resume(Context context, String url, Serializable extra);

	/**
	 * 发起取消下载（下载等待或过程中）
	 * 
	 * @param context
	 * @param url
	 *            ID
	 * @param extra
	 *            扩展数据
	 * @return
	 */
	boolean cancel(Context context, String url, Serializable extra);

	/**
	 * 取消注册广播
	 * 
	 * @param context
	 * @param loadListener
	 *            监听器
	 */
	void deRegister(Context context, DownloadListener loadListener);

	/**
	 * Sets the entity that later register and operation calls reuse and fill in.
	 */
	void setEntity(DownloadEntity downloadEntity);
}
