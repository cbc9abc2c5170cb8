/*
 * Uploads a queue of local media files to an OSS bucket one at a time, then posts a record that
 * lists their web addresses, and shows progress in a status-bar notification. upload takes the
 * head of a mutable list of "path|type" entries and starts an asynchronous put or resumable
 * upload. Its completion callback removes that entry and calls upload again, so files go strictly
 * in sequence and the list is consumed. submit splits picked media into already-remote and local
 * items, drives upload with a callback that gathers web paths and progress, and then calls
 * submitInfo. Progress, success and failure reach the notification through handler messages, and
 * init must run before createNotification because that method uses the stored Application.
 */
package com.ralrobex.upload.manager;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralrobex.business.LocationManager;
import com.ralrobex.upload.R;
import com.ralrobex.upload.base.UploadService;
import com.ralrobex.upload.bean.UploadInfoResult;
import com.zenmero.library.base.BaseApplication;
import com.zenmero.library.rxjava.Api;
import com.zenmero.library.rxjava.RxSchedulers;
import com.zenmero.library.rxjava.RxSubscriber;
import com.zenmero.library.utils.MD5Util;
import com.zenmero.library.utils.MainHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Kept as a lazily created singleton, so the OSS client and the notification builder persist
 * across calls.
 */
public class UploadManager {
    /**
     * Message codes for handler: failure, completion and progress. The progress message carries
     * the percent in arg1.
     */
    private static final int UPLOAD_ERROR = 0;
    private static final int UPLOAD_OK = 1;
    private static final int UPLOAD_ING = 2;
    /**
     * Set by init and used by createNotification to reach the notification service. It is null
     * until init runs.
     */
    private static Application mContext;

    private OSSCredentialProvider mCredentialProvider;
    public static final String STS_SERVER_API = "https://vimg.example/test/common/img/sts-server/sts.php";
    public static final String ENDPOINT = "https://oss-cn-beijing.aliyuncs.com";
    public static final String BUCKETNAME = "peopleimg";
    public static final String FILE_DIR = "app/centralkitchen/";
    /**
     * Public base host of the bucket, used both as the Host header value in setOssClient and as
     * the prefix of returned web paths.
     */
    public static final String WEBHOST = "http://" + BUCKETNAME + ".oss-cn-beijing.aliyuncs.com";

    private OSSClient oss;
    private static UploadManager uploadManager;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * A single fixed id, so every submit reuses and overwrites the same notification.
     */
    private static int notification_id = 10;

    public static void init(Application context) {
        mContext = context;
    }

    public static UploadManager getInstance() {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        return uploadManager;
    }

    private UploadManager() {
    }

    /**
     * Each call handles only filePaths.get(0). Entries that are empty or name a missing file are
     * removed and skipped with no callback. When the list runs out, onTotalSuccess fires even if
     * earlier files failed. The list must support remove(0), and the run empties it.
     */
    public void upload(Context context, final List<String> filePaths, final UploadCallBack callBack) {
        if (filePaths == null || filePaths.size() == 0) {
            if (callBack != null)
                callBack.onTotalSuccess();
            return;
        }
        String path = filePaths.get(0);
        if (TextUtils.isEmpty(path)) {
            filePaths.remove(0);
            upload(context, filePaths, callBack);
            return;
        }
        // Entries have the form path|type, e.g. "/sdcard/a.jpg|img" gives path "/sdcard/a.jpg" and
        // type "img". The pipe is escaped because split takes a regular expression.
        String[] fileArr = path.split("\\|");
        path = fileArr[0];
        final String type = fileArr[1];
        final File file = new File(path);
        if (file == null || !file.exists()) {
            filePaths.remove(0);
            upload(context, filePaths, callBack);
            return;
        }
        // The client is built on the first upload only, and later calls reuse it whatever context
        // they pass.
        setOssClient(context);
        // Only the exact type "img" takes a single put under the image directory. Every other type
        // goes through the resumable multipart path under the video directory.
        if (type.equals("img")) {
            final String key = getFileKey("image",path);
            PutObjectRequest put = new PutObjectRequest(BUCKETNAME, key, path);
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    if (callBack != null) {
                        callBack.onSingleProgress(request, currentSize, totalSize);
                    }
                    Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                }
            });

            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    Log.d("PutObject", "UploadSuccess");
                    Log.d("ETag", result.getETag());
                    Log.d("RequestId", result.getRequestId());
                    if (callBack != null) {
                        // The reported address carries the type back, e.g. ".../x.jpg|img", so the
                        // caller keeps the same pipe form.
                        callBack.onSingleSuccess(request, result, getWebPath(key) + "|" + type);
                    }
                    // Removing the entry before recursing is what advances the queue, and the next
                    // upload starts only after this one has finished.
                    filePaths.remove(0);
                    upload(context, filePaths, callBack);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }
                    if (callBack != null) {
                        callBack.onSingleFailure(request, clientExcepion, serviceException);
                    }
                    // A failed file is dropped and the queue continues, so a run never stops
                    // early. The caller learns of failures only through onSingleFailure.
                    filePaths.remove(0);
                    upload(context, filePaths, callBack);
                }
            });
        } else {
            final String key = getFileKey("video",path);
            ResumableUploadRequest request= new ResumableUploadRequest(BUCKETNAME,key,path);
            // 设置分片大小为512KB。
            request.setPartSize(512 * 1024);
            request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
                @Override
                public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                    if (callBack != null) {
                        callBack.onSingleProgress(request, currentSize, totalSize);
                    }
                    Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                }
            });

            // The file is sent in the 512 KB parts set above. Success and failure advance the
            // queue the same way as in the image branch, but failures are not logged here.
            oss.asyncResumableUpload(request,new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                @Override
                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                    Log.d("resumableUpload", "success!");
                    if (callBack != null) {
                        callBack.onSingleSuccess(request, result, getWebPath(key) + "|" + type);
                    }
                    filePaths.remove(0);
                    upload(context, filePaths, callBack);
                }

                @Override
                public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    if (callBack != null) {
                        callBack.onSingleFailure(request, clientExcepion, serviceException);
                    }
                    filePaths.remove(0);
                    upload(context, filePaths, callBack);
                }
            });
        }
    }

    //配置oss生成客户端
    private void setOssClient(Context context) {
        // The null check means the client is configured once for the lifetime of the singleton.
        if (oss == null) {
            mCredentialProvider = new STSGetter(STS_SERVER_API);
            ClientConfiguration conf = new ClientConfiguration();
            // 连接超时时间15秒。
            conf.setConnectionTimeout(15 * 1000);
            // socket超时时间15秒。
            conf.setSocketTimeout(15 * 1000);
            // 最大并发请求数5个。
            conf.setMaxConcurrentRequest(5);
            // 失败后最大重试次数2次。
            conf.setMaxErrorRetry(2);
            // Where the server setting makes the endpoint an IP address, the SDK names the bucket by this Host header.
            conf.setIpWithHeader(android.net.Uri.parse(WEBHOST).getHost());
            oss = new OSSClient(context, Api.serverUrl(ENDPOINT), mCredentialProvider, conf);
        }
    }

    //得到一个存放路径
    private String getFileKey(String dir,String uploadFilePath) {
        // Produces a date path of the form /yyyy/MM/dd/, filled from the current time.
        SimpleDateFormat formatter = new SimpleDateFormat("/yyyy/MM/dd/"); //设置日期格式
        Date curDate = new Date(System.currentTimeMillis());
        String datePath = formatter.format(curDate);
        // The key joins FILE_DIR, the dir name, the date path, an MD5 of the current millis
        // concatenated with the local path, and the extension from the last dot. For example,
        // a.jpg uploaded as image ends in "<md5>.jpg" under app/centralkitchen/image/. Because the
        // time is part of the hash, repeated uploads of the same file get different keys unless
        // they start in the same millisecond.
        return FILE_DIR + dir + datePath + MD5Util.getMD5(System.currentTimeMillis() + uploadFilePath) + uploadFilePath.substring(uploadFilePath.lastIndexOf("."));
    }

    /**
     * Maps an object key to its public address by prefixing the WEBHOST value, as passed through
     * Api.serverUrl, and a slash.
     */
    public String getWebPath(String key) {
        return Api.serverUrl(WEBHOST) + "/" + key;
    }

    /**
     * With no media, the record is posted at once with an empty path and no notification is
     * created. Otherwise, items whose path starts with http are kept as they are, the rest are
     * uploaded, and the record is sent when the queue ends.
     */
    public void submit(String type, String title, String content, List<LocalMedia> list) {
        if (list.size() == 0) {
            submitInfo(title, content, type, "");
            return;
        }
        createNotification();
        // Remote items are added first and uploaded addresses are appended in upload order, so the
        // final string lists them in that order.
        final List<String> webPath = new ArrayList<>();
        List<String> filePaths = new ArrayList<>();
        for (LocalMedia local : list) {
            if (local.getPath().startsWith("http")||local.getPath().startsWith("https")) {
                webPath.add(LocalMediaUtil.getFinalMediaPath(local));
            } else {
                filePaths.add(LocalMediaUtil.getFinalMediaPath(local));
            }
        }
        UploadManager.getInstance().upload(BaseApplication.getContext(), filePaths, new UploadManager.UploadCallBack() {
            // These fields belong to a fresh anonymous callback created on each submit, so their
            // state never carries over between submissions.
            long lastPercent = 0;
            boolean failed = false;
            @Override
            public void onSingleProgress(OSSRequest request, long currentSize, long totalSize) {
                // Integer percent of the current file, e.g. 262144 of 1048576 bytes gives 25. A
                // message is sent only when this whole number changes, which limits notification
                // updates to about one per percent per file.
                long currentPercent = currentSize * 100 / totalSize;
                if(NotificationUtils.isShow() && lastPercent!=currentPercent) {
                    Log.e("People","onSingleProgress::"+System.currentTimeMillis());
                    lastPercent = currentPercent;
                    Message message = handler.obtainMessage();
                    message.what = UPLOAD_ING;
                    message.arg1 = (int) currentPercent;
                    handler.sendMessage(message);
                }

            }

            @Override
            public void onSingleSuccess(OSSRequest request, OSSResult result, String uploadedPath) {
                webPath.add(uploadedPath);
            }

            @Override
            public void onTotalSuccess() {
                // onTotalSuccess also fires after failures, so this flag turns any run with a
                // failed file into an error notification, and no record is posted.
                if (failed) {
                    handler.sendEmptyMessage(UPLOAD_ERROR);
                    return;
                }
                submitInfo(title, content, type, getWebPath(webPath));
            }

            @Override
            public void onSingleFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                failed = true;
            }
        });
    }

    /**
     * Reads the current location and sends it as one "latitude,longitude,address" string along
     * with the other fields. The reply only drives the notification, and its content is not used.
     */
    private void submitInfo(String title, String content, String type, String path) {
        String longitude = LocationManager.getLongitude();
        String latitude = LocationManager.getLatitude();
        String address = LocationManager.getAddress();

        String totalLl = latitude + "," + longitude + "," + address;

        Api.getDefault(UploadService.class,
                "http://vapi.example/test/live/appapi/"
        ).create(
                title, content, type, path, totalLl
        )
                .compose(RxSchedulers.<UploadInfoResult>io_main())
                .subscribe(new RxSubscriber<UploadInfoResult>(BaseApplication.getContext()) {
                    @Override
                    protected void OnNext(UploadInfoResult result) {
                        Message message = handler.obtainMessage();
                        message.what = UPLOAD_OK;
                        handler.sendMessage(message);
                    }

                    @Override
                    protected void OnError(String error) {
                        handler.sendEmptyMessage(UPLOAD_ERROR);
                    }
                });
    }

    /**
     * Joins addresses with commas and keeps the separator for empty entries, e.g. ["a", "", "b"]
     * gives "a,,b". A null or empty list gives "".
     */
    private String getWebPath(List<String> webPath) {
        if (webPath == null || webPath.size() == 0)
            return "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < webPath.size(); i++) {
            if (!TextUtils.isEmpty(webPath.get(i)))
                buffer.append(webPath.get(i));
            if (i != webPath.size() - 1)
                buffer.append(",");
        }
        return buffer.toString();
    }

    /**
     * Receives the codes from the upload callbacks and from the submit reply, and applies them to
     * the shared builder. Messages are dropped until createNotification has set both builder and
     * notificationManager.
     */
    final Handler handler = new MainHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (builder == null || notificationManager == null)
                return;
            switch (msg.what) {
                case UPLOAD_ERROR:
                    builder.setContentTitle("上传失败");
                    // Turning ongoing off and auto-cancel on lets the user dismiss the failure
                    // notice.
                    builder.setOngoing(false);
                    builder.setAutoCancel(true);
                    notificationManager.notify(notification_id, builder.build());
                    break;
                case UPLOAD_OK:
                    builder.setContentTitle("上传完成");
                    builder.setTicker("上传完成");
                    notificationManager.notify(notification_id, builder.build());
                    // Success is shown briefly, and the notification is removed after 500 ms.
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notificationManager.cancel(notification_id);
                        }
                    }, 500);
                    break;
                case UPLOAD_ING:
                    int progress = msg.arg1;
                    // The maximum is 100 to match the percent computed in onSingleProgress.
                    builder.setProgress(100, progress, false);
                    builder.setContentTitle("上传中..." + progress + "%");
                    notificationManager.notify(notification_id, builder.build());
                    break;
            }
        }
    };

    /**
     * Posts an ongoing progress notification at 0% that the user cannot dismiss. It needs init to
     * have stored the Application first, and it replaces any earlier builder, so only one upload
     * notification is shown at a time.
     */
    public void createNotification() {
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(mContext);
        builder.setContentTitle("上传中...");
        builder.setProgress(100, 0, false);
        builder.setSmallIcon(R.drawable.up_load);
        builder.setTicker("上传中");
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        notificationManager.notify(notification_id, builder.build());
    }

    /**
     * Removes the notification if one was ever created, and ignores any exception from the system
     * call.
     */
    public void cancel() {
        if (notificationManager != null) {
            try {
                notificationManager.cancel(notification_id);
            } catch (Exception e) {

            }
        }
    }

    /**
     * onSingleSuccess receives the public address with |type appended. onTotalSuccess means the
     * queue is empty, not that every file succeeded.
     */
    public interface UploadCallBack {
        void onSingleProgress(OSSRequest request, long currentSize, long totalSize);
        void onSingleSuccess(OSSRequest request, OSSResult result, String webPath);
        void onTotalSuccess();
        void onSingleFailure(OSSRequest request,ClientException clientExcepion, ServiceException serviceException);
    }
}
