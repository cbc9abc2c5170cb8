/*
 * Background job that makes sure an image file for one URL is present locally and reports its
 * path, not a Bitmap, through ImageCallback2. The cache is checked first, and a hit whose file
 * exists is reported with status 1. On a miss it downloads when allowed and online; otherwise it
 * reports an empty path with status 0. Every slash in a reported path is escaped as
 * backslash-slash.
 */
package com.zenmero.library.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.zenmero.library.utils.ImageCache;
import com.zenmero.library.utils.ImageUtils;
import com.zenmero.library.utils.NetWorkUtils;

import java.io.File;

public class PaperImageLoaderTask implements Runnable {

	private ImageUtils.ImageCallback2 callback;
	private String imageId;
	private ImageCache imageCache;
	private Context context;
	public String imgUrl;
	public String newsId;
	public int imageWidth = -1;
	public int imageHeight = -1;
	private boolean cacheOnly;

	public PaperImageLoaderTask(Context context, String imageId, String imageUrl,
			String newsId, boolean cacheOnly, int reqWidth, int reqHeight,
			ImageUtils.ImageCallback2 callback) {
		this.imageId = imageId;
		this.imgUrl = imageUrl;
		this.newsId = newsId;
		this.cacheOnly = cacheOnly;
		this.imageWidth = reqWidth;
		this.imageHeight = reqHeight;
		this.callback = callback;
		this.imageCache = ImageCache.getInstance(context);
		this.context = context;
	}

	/**
	 * Leaves imageId and callback null, so a task built this way only downloads and reports
	 * nothing.
	 */
	public PaperImageLoaderTask(Context context, String imageUrl,
			String newsId, boolean cacheOnly, int reqWidth, int reqHeight) {
		this.imgUrl = imageUrl;
		this.cacheOnly = cacheOnly;
		this.imageWidth = reqWidth;
		this.imageHeight = reqHeight;
		this.imageCache = ImageCache.getInstance(context);
		this.newsId = newsId;
		this.context = context;
	}

	@Override
	public void run() {
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		Bitmap bitmap = null;
		// As in ImageLoaderTask, both dimensions must differ from -1 to request a sampled cache
		// lookup.
		if (imageWidth != -1 && imageHeight != -1) {
			bitmap = imageCache.getBitmapFromCache(imgUrl, imageWidth,
					imageHeight);
		} else {
			bitmap = imageCache.getBitmapFromDisk(imgUrl);
		}
		if (bitmap != null) {
			File file = imageCache.getFileForKey(imgUrl);
			// A bitmap found without a backing file produces no callback at all.
			if (file.exists()) {
				// For example, /sdcard/img/a.jpg becomes \/sdcard\/img\/a.jpg.
				String filePath=file.getPath().replace("/", "\\/");
				if (callback != null) {
					callback.imageLoaded(imageId, filePath, 1);
				}
			}
		} else {
			if (!cacheOnly && NetWorkUtils.isNetConnected(context)) {
				// The returned path is ignored here, because downloadBitmapFromNet reports to the
				// callback itself.
				downloadBitmapFromNet(imgUrl);
			} else {
				if (callback != null) {
					callback.imageLoaded(imageId, "",0);
				}
			}
		}
	}

	public String downloadBitmapFromNet(String imgUrl) {
		try {
			File aimfile = imageCache.getFileForKey(imgUrl);
			String path = aimfile.getPath();
			boolean isSuccess = ImageManager.download(imgUrl, aimfile);
			// When the download returns false, no callback fires and an empty string is returned.
			// Status 2 is only sent when an exception is thrown.
			if (isSuccess) {
				String filePath=path.replace("/", "\\/");
				if (callback != null) {
					callback.imageLoaded(imageId, filePath,1);
				}
				return filePath;
			}
		} catch (Exception e) {
			Log.i("downloadBitmapFromNet", e.getMessage()+"");
			if (callback != null) {
				callback.imageLoaded(imageId, "",2);
			}
		}
		return "";
	}
}
