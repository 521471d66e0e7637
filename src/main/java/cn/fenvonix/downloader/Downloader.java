/*
 * Thin wrapper that forwards every IDownload call to a delegate, which is a DefaultDownloader by
 * default or the one passed to the constructor. Each method checks the delegate for null, doing
 * nothing or returning false when it is absent. Builder collects the URL, save directory, file
 * name and extra into one DownloadEntity and hands it to a new Downloader's delegate through
 * setEntity.
 */
package cn.fenvonix.downloader;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvonix.downloader.entity.DownloadEntity;

import java.io.Serializable;

/**
 * 下载功能
 * <p>
 * <p>
 * 使用步骤：
 * 1.new Builder().url("").saveDirPath("").fileName("").build()</p><p>
 * 实例化下载构建
 * </p><p>
 * <p>
 * 2.使用{@link #register(Context, String, DownloadListener)}
 * 发起注册</p><p>
 * <p>
 * 3.使用{@link #start(Context, String, Serializable)},{@link #pause(Context, String, Serializable)},
 * {@link #resume(Context, String, Serializable)},{@link #cancel(Context, String, Serializable)}
 * 发起操作</p>
 */
public class Downloader implements IDownload {

	/**
	 * Null only when null was passed to the second constructor; every method then becomes a no-op,
	 * and the boolean commands return false.
	 */
	private IDownload download = null;

	/**
	 * 初始化下载
	 */
	public Downloader() {
		download = new DefaultDownloader();
	}

	public Downloader(IDownload download) {
		this.download = download;
	}

	@Override
	public void register(Context context, String name, DownloadListener loadListener) {
		if (download != null) {
			download.register(context, name, loadListener);
		}
	}

	@Override
	public boolean start(Context context, String url, Serializable extra) {
		// Returns false when there is no delegate; otherwise returns the delegate's own result.
		return download != null ? download.start(context, url, extra) : false;
	}

	@Override
	public boolean pause(Context context, String url, Serializable extra) {
		return download != null ? download.pause(context, url, extra) : false;
	}

	@Override
	public boolean resume(Context context, String url, Serializable extra) {
		return download != null ? download.resume(context, url, extra) : false;
	}

	@Override
	public boolean cancel(Context context, String url, Serializable extra) {
		return download != null ? download.cancel(context, url, extra) : false;
	}

	@Override
	public void deRegister(Context context, DownloadListener loadListener) {
		if (download != null) {
			download.deRegister(context, loadListener);
		}
	}

	@Override
	public void setEntity(DownloadEntity downloadEntity) {
		if (download != null) {
			download.setEntity(downloadEntity);
		}
	}

	/**
	 * 构建下载
	 */
	public static class Builder {
		/**
		 * Every setter writes into this one object, so calling build twice hands the same entity
		 * to both downloaders.
		 */
		private DownloadEntity entity = new DownloadEntity();

		/**
		 * 设置下载地址作为下载的唯一ID
		 * 
		 * @param url
		 *            地址
		 * @return
		 */
		public Builder url(String url) {
			entity.setUrl(url);
			// The URL also becomes the download id, so the same URL always maps to the same task.
			entity.setDownloadId(url);
			return this;
		}

		/**
		 * 文件存储的路径
		 * 
		 * @param saveDirPath
		 * @return
		 */
		public Builder saveDirPath(String saveDirPath) {
			entity.setSaveDirPath(saveDirPath);
			return this;
		}

		/**
		 * 文件存储的名称
		 * 
		 * @param fileName
		 * @return
		 */
		public Builder fileName(String fileName) {
			entity.setFileName(fileName);
			return this;
		}

		/**
		 * 额外数据（Serializable）
		 * 
		 * @param extra
		 *            参照
		 * @return
		 */
		public Builder extra(Serializable extra) {
			entity.setExtra(extra);
			return this;
		}

		/**
		 * 构建下载
		 * 
		 * @return 下载实例
		 */
		public Downloader build() {
			Downloader downloader = new Downloader();
			// With no URL set, the entity is not passed on at all, so saveDirPath, fileName and
			// extra are dropped and the downloader keeps its default state.
			if (!TextUtils.isEmpty(entity.getUrl())) {
				downloader.setEntity(entity);
			}
			return downloader;
		}
	}

}
