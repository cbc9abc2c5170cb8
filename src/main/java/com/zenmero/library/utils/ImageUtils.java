/*
 * Loads images into views and bitmaps through two caching paths. One is Fresco, set up by
 * initialize with a disk cache under the app cache directory. The other is the app's own
 * ImageCache and ImageLoader, which deliver bitmaps through callbacks. initialize must run before
 * the view loaders, because they read the shared hierarchy it builds. The view loaders normalise
 * the address, apply a placeholder, then honour the "only_wifi_load_image" preference by showing
 * only already-cached images when the device is not on Wi-Fi; decoding helpers shrink bitmaps with
 * a sample size chosen from target size and a memory-based byte limit, and smaller helpers size
 * views, copy bundled logo assets and build resized WebP addresses for Aliyun OSS.
 */
package com.zenmero.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.zenmero.library.base.BaseApplication;
import com.zenmero.library.imageloader.ImageLoader;
import com.zenmero.library.rxjava.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ImageUtils {

    /**
     * Heap ceiling in bytes, cast to int; the three limits below are fractions of it, so a 256 MB
     * heap gives 32 MB, 16 MB and 8 MB. They are used only as Fresco disk cache limits in
     * initialize.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    public static final long MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 8;//容许的最大磁盘缓存
    public static final long MAX_LOW_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 16;//当磁盘空间较低时容许的最大磁盘缓存
    public static final long MAX_VERY_LOW_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 32;//当磁盘空间很低时容许的最大磁盘缓存
    /**
     * Milliseconds, passed to setFadeDuration.
     */
    public final static int FADE_TIME = 120;//表示加载闪现逐渐显示时间

    /**
     * Shared hierarchy built once in initialize and handed to any SimpleDraweeView that has none;
     * it stays null until initialize runs.
     */
    public static GenericDraweeHierarchy hierarchy;
    public static GenericDraweeHierarchyBuilder builder;

    /**
     * frecso
     * 对ImageView进行了扩展(继承SimpleDraweeView，在其中做了各种扩展)
     * 先在application中进行初始化，
     */
    public static void initialize(Context context) {
        // Cache files go in a "v1" folder under the app cache directory, and Fresco switches to
        // the smaller limits as free disk space drops.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)//用这个工程生成一个diskcache配置
                .setBaseDirectoryPath(new File(FileCache.getAppCacheDirectory()))//设置缓存路径
                .setBaseDirectoryName("v1")//前缀
                .setMaxCacheSize(MAX_MEMORY_CACHE_SIZE)//容许最大磁盘缓存
                .setMaxCacheSizeOnLowDiskSpace(MAX_LOW_MEMORY_CACHE_SIZE)//当磁盘空间较低时容许的最大磁盘缓存
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_VERY_LOW_MEMORY_CACHE_SIZE)//当磁盘空间很低时容许的最大磁盘缓存
                .setVersion(1)// 版本号
                .build();

        //由工厂来生成配置
        ImagePipelineConfig configBuilder = ImagePipelineConfig.newBuilder(context).setMainDiskCacheConfig(diskCacheConfig).build();

        //获得配置，放上cache
        Fresco.initialize(context, configBuilder);

        // The builder is kept in a static field too; the hierarchy it builds is the one the load
        // methods attach and whose placeholder they overwrite.
        builder = new GenericDraweeHierarchyBuilder(context.getResources());
        //为显示的图片上一个渐进的过程
        hierarchy = builder.setFadeDuration(FADE_TIME).build();
    }

    /**
     * 判断url是否下载完成
     * @param loadUri
     * @return
     */
    private static boolean isImageDownloaded(Uri loadUri) {
        // A null Uri counts as not downloaded.
        if (null != loadUri) {
            // Builds the same encoded cache key Fresco uses for a plain request of this Uri, so a
            // hit means the encoded bytes sit in the main or the small-image disk cache; memory
            // caches are not consulted.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                    .getEncodedCacheKey(ImageRequest.fromUri(loadUri), null);

            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)//主要缓存, 是否存在关联到cacheKey的项目
                    || ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {//图片小缓存 是否存在关联到cacheKey的项目
                return true;
            }
        }
        return false;
    }

    /**
     * 标识设置显示
     */
    public static void loadBitmapOnlyWifi(String urlString, ImageView ivUrl, boolean isH5, int Resouce) {
        // Default is false, so images load on any network unless the user switched this preference
        // on.
        boolean isOnlyWifi = PreferenceUtils.getBoolPreference("only_wifi_load_image", false, ivUrl.getContext());

        // -1 marks an unknown size; MATCH_PARENT (-1) and WRAP_CONTENT (-2) from the layout params
        // are negative too, and getAliYunImageUrl skips the resize step for any negative side,
        // leaving non-http addresses unchanged.
        int width = -1;
        int height = -1;
        if (null != ivUrl && ivUrl.getLayoutParams() != null) {
            width = ivUrl.getLayoutParams().width;
            height = ivUrl.getLayoutParams().height;
        }
        //如果是阿里云避免图片太大，不然资源不够
        urlString = getAliYunImageUrl(urlString, width, height, -1, false);
        try {
            if (urlString == null) {
                urlString = "";
            }
            if (!urlString.startsWith("http://")
                    && !urlString.startsWith("https://")
                    && !urlString.startsWith("file://")
                    && !urlString.startsWith("res://")) {
                urlString = "file://" + urlString;
            }
            // Views that are not a SimpleDraweeView are left untouched.
            if (ivUrl instanceof SimpleDraweeView) {
                // A view with no hierarchy gets the shared one only when a placeholder id is
                // given; with Resouce 0 it is left as is. The shared hierarchy's placeholder is
                // overwritten on each such call, so every view holding it shows the latest
                // placeholder.
                if (null == ((SimpleDraweeView) ivUrl).getHierarchy()) {
                    if (Resouce != 0) {
                        hierarchy.setPlaceholderImage(Resouce);
                        ((SimpleDraweeView) ivUrl).setHierarchy(hierarchy);
                    }
                } else {
                    if (Resouce != 0) {
                        ((SimpleDraweeView) ivUrl).getHierarchy().setPlaceholderImage(Resouce);
                    }
                }

                if (isOnlyWifi) {
                    //如果是wifi，啥都不用管，需要看
                    if (NetWorkUtils.isWifiConnected(BaseApplication.getAppContext())) {
                        ivUrl.setImageURI(Uri.parse(urlString));
                    } else {
                        //如果是非wifi网络查看图片，如果之前保存过图片，需要重新显示，如果没有，不予显示
                        boolean isDownloaded = isImageDownloaded(Uri.parse(urlString));
                        if (isDownloaded) {
                            ivUrl.setImageURI(Uri.parse(urlString));
                        } else {
                            // Off Wi-Fi with no cached copy, the remote address is not given to
                            // the view; an empty Uri is set instead.
                            ivUrl.setImageURI(Uri.parse(""));
                        }
                    }
                } else {
                    ivUrl.setImageURI(Uri.parse(urlString));
                }
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            // An OutOfMemoryError while setting up the request empties Fresco's memory caches and
            // the call ends without a retry.
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    /**
     * 标识设置显示
     */
    public static void loadBitmapOnlyWifiFromNet(String urlString, ImageView ivUrl, boolean isH5, int Resouce) {
        // Same flow as loadBitmapOnlyWifi, except the address is not rewritten for OSS and, when
        // the Wi-Fi restriction is off, cached copies are dropped first.
        boolean isOnlyWifi = PreferenceUtils.getBoolPreference("only_wifi_load_image", false, ivUrl.getContext());
        try {
            if (urlString == null) {
                urlString = "";
            }
            if (!urlString.startsWith("http://")
                    && !urlString.startsWith("https://")
                    && !urlString.startsWith("file://")
                    && !urlString.startsWith("res://")) {
                urlString = "file://" + urlString;
            }
            if (ivUrl instanceof SimpleDraweeView) {
                if (null == ((SimpleDraweeView) ivUrl).getHierarchy()) {
                    if (Resouce != 0) {
                        hierarchy.setPlaceholderImage(Resouce);
                        ((SimpleDraweeView) ivUrl).setHierarchy(hierarchy);
                    }
                } else {
                    if (Resouce != 0) {
                        ((SimpleDraweeView) ivUrl).getHierarchy().setPlaceholderImage(Resouce);
                    }
                }
                if (isOnlyWifi) {
                    if (NetWorkUtils.isWifiConnected(BaseApplication.getAppContext())) {//如果是wifi，啥都不用管，需要看
                        ivUrl.setImageURI(Uri.parse(urlString));
                    } else {
                        //如果是非wifi网络查看图片，如果之前保存过图片，需要重新显示，如果没有，不予显示
                        boolean isDownloaded = isImageDownloaded(Uri.parse(urlString));
                        if (isDownloaded) {
                            ivUrl.setImageURI(Uri.parse(urlString));
                        } else {
                            ivUrl.setImageURI(Uri.parse(""));
                        }
                    }
                } else {
                    // With no Wi-Fi restriction, a copy found on disk is evicted from both memory
                    // and disk caches, so setImageURI fetches the image from the network again
                    // rather than reusing it.
                    boolean isDownloaded = isImageDownloaded(Uri.parse(urlString));
                    if(isDownloaded){
                         //删除内存和磁盘缓存
                         ImagePipeline imagePipeline = Fresco.getImagePipeline();
                         imagePipeline.evictFromMemoryCache(Uri.parse(urlString));
                         imagePipeline.evictFromDiskCache(Uri.parse(urlString));

                    }
                    ivUrl.setImageURI(Uri.parse(urlString));
                }
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    /**
     * 加载获得bitmap
     * @param context
     * @param urlString
     * @param imageCallback
     * @param Resouce
     */
    public static void loadCallBackBitmapOnlyWifi(final Context context, final String urlString,
                                                  final boolean isOnlyWifi, final ImageCallback imageCallback, int Resouce) {
        // Works on ImageCache and ImageLoader rather than Fresco, and the caller passes the Wi-Fi
        // flag instead of it being read from preferences.
        try {
            if (isOnlyWifi) {
                //wifi
                if (NetWorkUtils.isWifiConnected(context)) {
                    getImageViewBitmap(context, urlString, Resouce, imageCallback);
                } else {
                    //非wifi
                    boolean isMemory = false;
                    // Off Wi-Fi the URL is fetched only when a copy is already in memory or on
                    // disk; getBitmapFromDisk is called even after a memory hit.
                    if (null != ImageCache.getInstance(context).getBitmapFromMemory(urlString)) {
                        isMemory = true;
                    }
                    boolean isDisk = false;
                    if (null != ImageCache.getInstance(context).getBitmapFromDisk(urlString)) {
                        isDisk = true;
                    }
                    if (!isDisk && !isMemory) {
                        // Nothing cached: the callback gets the placeholder decoded from the
                        // resource, or null when Resouce is 0, with sourceType and width of 0.
                        imageCallback.imageLoaded(readBitmapFromResource(context, Resouce), 0, 0);
                    } else {
                        getImageViewBitmap(context, urlString, Resouce, imageCallback);
                    }
                }
            } else {
                getImageViewBitmap(context, urlString, Resouce, imageCallback);//直接显示图片
            }
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the app memory cache is cleared and the same decision sequence
            // runs once more; a second failure reports a null bitmap.
            ImageCache.getInstance(context).clearMemory();
            try {
                if (isOnlyWifi) {
                    //wifi
                    if (NetWorkUtils.isWifiConnected(context)) {
                        getImageViewBitmap(context, urlString, Resouce, imageCallback);
                    } else {
                        //非wifi
                        boolean isMemory = false;
                        if (null != ImageCache.getInstance(context).getBitmapFromMemory(urlString)) {
                            isMemory = true;
                        }
                        boolean isDisk = false;
                        if (null != ImageCache.getInstance(context).getBitmapFromDisk(urlString)) {
                            isDisk = true;
                        }
                        if (!isDisk && !isMemory) {
                            imageCallback.imageLoaded(readBitmapFromResource(context, Resouce), 0, 0);
                        } else {
                            getImageViewBitmap(context, urlString, Resouce, imageCallback);
                        }
                    }
                } else {
                    getImageViewBitmap(context, urlString, Resouce, imageCallback);//直接显示图片
                }
            } catch (OutOfMemoryError e2) {
                imageCallback.imageLoaded(null, 0, 0);
            }
        }
    }

    /**
     * 交给ImageLoader下载图片，结果通过callback返回
     */
    public static void downLoadDetailUrl(Context context, String imageId,
                                         String imgUrl, String newsId,
                                         boolean isOnlyCache, ImageCallback2 callback) {
        // Passes every argument straight to ImageLoader; results arrive through ImageCallback2 as
        // an image id, a file path and a status.
        ImageLoader.start(context,imageId, imgUrl,newsId,isOnlyCache,callback);
    }

    /**
     * 内存中没有该图片时下载图片
     *<p/>
     */
    public static void downLoadImageUrl(Context context, String downLoadUrl, String newsId){
        // Checks the memory cache only, so a bitmap stored only on disk still starts a download.
        Bitmap bitmap = ImageCache.getInstance(context).getBitmapFromMemory(downLoadUrl);

        if (null == bitmap) {
            // A null newsId selects the two-argument ImageLoader.start.
            if(null == newsId){
                ImageLoader.start(context,downLoadUrl);
            }else{
                ImageLoader.start(context, downLoadUrl, newsId);
            }
        }
    }

    /**
     * Every direct call in this class passes 0 for sourceType and width.
     */
    public interface ImageCallback {
        void imageLoaded(Bitmap imageBitmap, int sourceType, int width);
    }

    public interface ImageCallback2 {
        void imageLoaded(String imageId, String filePath, int status);
    }


    private static void getImageViewBitmap(Context context, String urlString, int Resouce, ImageCallback imageCallback) {
        // A null or empty address skips loading and returns the placeholder at once.
        if (urlString == null || ("").equals(urlString)) {
            imageCallback.imageLoaded(readBitmapFromResource(context, Resouce), 0, 0);
            return;
        }
        Bitmap imageBitmap = ImageCache.getInstance(context).getBitmapFromMemory(urlString);
        // A memory hit calls back synchronously on the caller's thread; a miss hands the callback
        // to ImageLoader.start, which reports later.
        if (null != imageBitmap) {
            imageCallback.imageLoaded(imageBitmap, 0, 0);
        } else {
            ImageLoader.start(context, urlString, imageCallback);
        }
    }

    /**
     * Bytes held by the pixels: getByteCount on API 12 and later, otherwise row bytes times
     * height, e.g. a 100x50 ARGB_8888 bitmap with 400-byte rows gives 20,000.
     */
    @SuppressLint("NewApi")
    public static int getBitmapSize(Bitmap bitmap) {
        //图片占用的字节数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Decodes in two passes, first bounds only, then pixels with a sample size; returns null when
     * the bounds cannot be read or the pixel decode runs out of memory.
     */
    public static Bitmap decodeSampledBitmapFromFile(String url, int displayWidth, int displayHeight) {
        // 首先进行一次解析图像边界操作，将inJustDecodeBounds设置成true,解析图像边界毕竟对于内存的开锁相比
        //还是比较小的
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;//比ARGB_8888的一半少一些,更好的消费比
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, opt);

        Bitmap bitmap = null;
        // An outWidth or outHeight of -1 means the bounds pass failed, such as a missing or
        // unreadable file, so null is returned.
        if (opt.mCancel || opt.outWidth == -1 || opt.outHeight == -1) {
            // File not found or bitmap not available
        } else {
            // 调用上面定义的方法计算inSampleSize值
            opt.inSampleSize = calculateInSampleSize(opt, displayWidth, displayHeight);
            File file = new File(url);
            //对文件进行压缩
            long filelen = file.length();//文件长度
            // inSampleSize is at least 1 here, so the division is defined; the loop compares file
            // bytes, not decoded pixels, against the limit.
            long tempLen = file.length() / opt.inSampleSize;
            int maxImageSize = getImageMaxSizeByMemory();
            // Example: a 4000x3000 image for a 1000x1000 target starts at 3; with the default
            // 153,600-byte limit and a 1,000,000-byte file, 333,333 is too big, and the loop
            // climbs to 7, where 142,857 fits.
            while (tempLen > maxImageSize) {
                opt.inSampleSize += 1;
                tempLen = filelen / opt.inSampleSize;
            }
            // The modification time is set to now before decoding, whether or not the decode
            // succeeds.
            file.setLastModified(System.currentTimeMillis());
            // 使用获得到的inSampleSize值再次解析图像
            opt.inJustDecodeBounds = false;
            try {
                bitmap = BitmapFactory.decodeFile(url, opt);
            } catch (OutOfMemoryError error) {
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * resid 0 returns null; otherwise the raw resource stream is decoded as RGB_565 and closed
     * afterwards.
     */
    public static Bitmap readBitmapFromResource(Context context, int resid) {
        Bitmap bitmap = null;
        //以最省内存的方式读取本地资源的图片
        if (resid != 0) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inDither = false;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            InputStream is = context.getResources().openRawResource(resid);
            bitmap = BitmapFactory.decodeStream(is, null, opt);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * read the file to bitmap
     * add to resize image Mem
     */
    public static Bitmap readImageFromFile(Context context, File file) {
        // Picks a sample size from file length alone, against three times the memory-based limit
        // with 50,000 bytes of slack.
        Bitmap returnBitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inSampleSize = 1;
        long filelen = file.length();//文件长度
        // An empty file is deleted and null is returned.
        if (filelen == 0) {
            file.delete();
        } else {
            long tempLen = file.length() / opt.inSampleSize;
            int maxImageSize = getImageMaxSizeByMemory() * 3;
            // Example with the default limit: 153,600 × 3 = 460,800; a 1,200,000-byte file is
            // 739,200 over at size 1 and 139,200 over at 2, both above 50,000, and stops at 3,
            // where 400,000 is under the limit.
            while ((tempLen - maxImageSize) > 50000) {
                opt.inSampleSize += 1;
                tempLen = filelen / opt.inSampleSize;
            }
            file.setLastModified(System.currentTimeMillis());
            try {
                returnBitmap = BitmapFactory.decodeFile(file.getPath(), opt);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                //由于文件较大，内存无法再开辟空间的时候，重新释放内存再进行解析Bitmap
                ImageCache.getInstance(context).clearMemory();
                try {
                    // The retry, after the memory cache is cleared, uses a sample size two steps
                    // larger; a second failure leaves null.
                    opt.inSampleSize += 2;
                    returnBitmap = BitmapFactory.decodeFile(file.getPath(), opt);
                } catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                }
            }
        }
        return returnBitmap;
    }

    /**
     * Result is in bytes: the bracket for getSystemMaxMemory picks a kilobyte count, so the
     * default of 16 gives 150 × 1024 = 153,600.
     */
    public static int getImageMaxSizeByMemory() { //根据系统最大内存得到图片的最大尺寸
        int result = 0;
        int systemMaxMemory = getSystemMaxMemory();
        if (systemMaxMemory <= 16) {
            result += 150;
        } else if (systemMaxMemory <= 32) {
            result += 300;
        } else if (systemMaxMemory <= 48) {
            result += 500;
        } else if (systemMaxMemory <= 96) {
            result += 600;
        } else {
            result += 720;
        }
        result = (result * 1024);//k为单位
        return result;
    }

    /**
     * Static map holding the system max memory figure under KEY_SYSTEM_MAX_MEMORY, shared by every
     * caller.
     */
    private static HashMap<String, Object> cache = new HashMap<String, Object>();
    public static final String KEY_SYSTEM_MAX_MEMORY = "system_max_memory";

    /**
     * Takes the ratio of the shorter side to its target, rounded, then raises it while the
     * subsampled pixel count exceeds twice the target area; returns 1 when the image already fits
     * both targets.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: 4000x3000 for 1000x1000 is wider than tall, so round(3000/1000) = 3; 12,000,000
        // / 9 ≈ 1,333,333 is within 2,000,000, so 3 stays.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            if (width > height) {
                //过宽的图片
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Rounding can give 0, e.g. 2000x400 for 1000x1000 gives round(0.4) = 0, so it is
            // clamped to 1 before the loop divides by its square.
            if (inSampleSize <= 0) {
                inSampleSize = 1;
            }
            // 像素总数超过目标的两倍时继续增大采样率
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

    /**
     * Returns 16 until saveSystemMaxMemory has stored a value, which puts getImageMaxSizeByMemory
     * in its smallest bracket.
     */
    public static int getSystemMaxMemory() {
        Integer value = (Integer) cache.get(KEY_SYSTEM_MAX_MEMORY);
        return value == null ? 16 : value;
    }

    /**
     * An instance method, so callers need an ImageUtils object even though it writes the static
     * map; the stored value is compared against 16, 32, 48 and 96 in getImageMaxSizeByMemory.
     */
    public void saveSystemMaxMemory(int maxMemory) {
        cache.put(KEY_SYSTEM_MAX_MEMORY, maxMemory);
    }

    /**
     * 设置view大小
     *
     * @param view
     * @param wp   宽度占屏幕宽度的比例
     * @param hp   高度占屏幕宽度的比例
     */
    public static void setViewSize(View view, float wp, float hp) {
        // Both sides scale the screen width, e.g. 1080 px with wp 0.5 and hp 0.25 gives 540 by
        // 270.
        int width = (int) (wp * DeviceParameter.getIntScreenWidth(BaseApplication.getAppContext()));
        int height = (int) (hp * DeviceParameter.getIntScreenWidth(BaseApplication.getAppContext()));
        // The values are written into the existing layout params; a view without params is left
        // unchanged.
        if (view.getLayoutParams() != null) {
            view.getLayoutParams().width = width;
            view.getLayoutParams().height = height;
        }
    }

    /**
     * 从assets复制图片到FileCache.getDefaultLogoPath()目录下
     */
    public static void copyImageToSdcard(final Context context) {
        // The three copies run one after another on a new background thread, and the call returns
        // immediately.
        new Thread() {
            @Override
            public void run() {
                copyImageToSdcard(context, "ic_launcher.png", "ic_launcher.png");
                copyImageToSdcard(context, "gov_logo.png", "gov_logo.png");
                copyImageToSdcard(context, "comment_logo.png", "comment_logo.png");
            }
        }.start();
    }

    /**
     * Copies one asset into the logo directory, skipping any file that already exists.
     */
    public static void copyImageToSdcard(Context context, String assetName, String fileName) {
        InputStream is = null;
        FileOutputStream fos = null;
        File f = null;
        byte[] buffer = new byte[1024];

        try {
            is = context.getAssets().open(assetName);
            // The asset stream is already open here; the finally block still closes it on this
            // early return.
            if (FileCache.getDefaultLogoPath() == null) return;
            // The name is appended directly, so the logo path must end with a separator.
            f = new File(FileCache.getDefaultLogoPath() + fileName);

            Log.e("imgdebug", "ImagUtils  copyImageToSdcard  === " + f.getAbsolutePath());

            // An existing file is never overwritten, so a changed asset is not copied again while
            // the old file remains.
            if (!f.exists()) {
                f.createNewFile();
                fos = new FileOutputStream(f);
                int count = 0;
                //通过while循环写到本地
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // A copy that failed part way is removed, so a later call copies it again.
            if (f != null) {
                f.delete();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*阿里云图片高效处理*/
    public static boolean isSupportAliYunImageDisplay = true;

    /*获取阿里云图片处理后的地址*/
    private static String getAliYunImageUrl(String url, int w, int h, int q, boolean isBlur) {
        if (!isSupportAliYunImageDisplay || TextUtils.isEmpty(url) || !isHttp(url))
            return url;

        String key = "x-oss-process";

        String value = "image";

        // Each side is capped at 4096; a negative side, or both zero, skips the resize while
        // quality, blur and format can still be added.
        if (w > 4096)
            w = 4096;
        if (h > 4096)
            h = 4096;
        if (w < 0 || h < 0 || (w == 0 && h == 0)) {

        } else {
            value = value + "/resize,w_" + w + ",h_" + h;
        }

        if (q > 0) {
            value = value + "/quality,q_" + q;
        }

        if (isBlur) {
            value = value + "/blur,r_20,s_20";
        }

        // WebP output is requested for every rewritten address.
        value = value + "/format,webp";

        return HttpUtil.setUrlParameter(url, key, value);
    }

    private static boolean isHttp(String imgUrl) {
        // The "http" prefix already covers "https"; matching is case sensitive, so only
        // all-lowercase or all-uppercase schemes pass.
        return imgUrl.startsWith("http") || imgUrl.startsWith("https") || imgUrl.startsWith("HTTP") || imgUrl.startsWith("HTTPS");
    }

}
