/*
 * Uploads local files to an object storage bucket using temporary federation credentials, and
 * returns or collects a presigned public URL for each upload. The blocking methods build a fresh
 * client for every call from the four token strings. They derive an object key from
 * caller-supplied segments plus an MD5 hash of the file, put the file, and return the URL, or null
 * on any exception. The batch path is initOss followed by ossUpload for each path. initOss stores
 * the path list, listener and a fresh URL list in static fields and builds one shared, tuned
 * client. The async completion callbacks append URLs to that list and notify the listener once
 * every path has produced one.
 */
package com.telvelin.mp.api.utils;

import android.text.format.DateFormat;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.telvelin.mp.api.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UploadHelper {

    private static final String ENDPOINT = "http://oss-cn-beijing.aliyuncs.com/";
    private static final String BUCKET_NAME = "manup";

    public static int number;

    /**
     * Shared client created by initOss and read by ossUpload and its callbacks, so calling
     * ossUpload before any initOss dereferences null.
     */
    public static OSSClient oss;

    /**
     * Paths of the current batch; its size is the success count the callbacks wait for.
     */
    public static List<String> parthList;

    /**
     * Listener of the current batch, replaced by every initOss call and read from the async
     * callbacks.
     */
    private static OnUploadListener uploadListener;

    /**
     * The provider returns a token built from the same four fixed strings every time the SDK asks,
     * so nothing here refreshes credentials after Expiration.
     */
    private static OSS getOSSClient(final String AccessKeyId,final String AccessKeySecret,final String SecurityToken,final String Expiration ) {
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                return new OSSFederationToken(AccessKeyId,AccessKeySecret,SecurityToken,Expiration);
            }
        };
        return new OSSClient(App.appContext, ENDPOINT, credentialProvider);
    }

    private static final String BUCKET_NAME_SHOP = "jpjmall";
    private static final String ENDPOINT_SHOP = "http://oss-cn-beijing.aliyuncs.com/";

    /**
     * Same fixed-token client as getOSSClient, bound to ENDPOINT_SHOP and used only by uploadShop.
     */
    private static OSS getOSSClientShop(final String AccessKeyId,final String AccessKeySecret,final String SecurityToken,final String Expiration ) {
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                return new OSSFederationToken(AccessKeyId,AccessKeySecret,SecurityToken,Expiration);
            }
        };
        return new OSSClient(App.appContext, ENDPOINT_SHOP, credentialProvider);
    }

    /**
     * Blocks until the put finishes, then returns the presigned public URL for objectKey in
     * BUCKET_NAME; any exception from building the client, uploading or presigning is printed and
     * becomes null, so callers must check for null.
     */
    private static String upload(String securityToken, String expiration, String accessKeyId, String accessKeySecret,
                                 String objectKey, String filePath) {
        PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, objectKey, filePath);
        try {
            OSS oss = getOSSClient(accessKeyId,accessKeySecret,securityToken,expiration);
            PutObjectResult result = oss.putObject(put);
            String publicObjectURL = oss.presignPublicObjectURL(BUCKET_NAME,objectKey);
            Log.e("PublicObjectURL", String.format("PublicObjectURL:%s",publicObjectURL));
            return publicObjectURL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Identical flow to upload, but the request and the URL both target BUCKET_NAME_SHOP.
     */
    private static String uploadShop(String securityToken, String expiration, String accessKeyId, String accessKeySecret,
                                 String objectKey, String filePath) {
        PutObjectRequest put = new PutObjectRequest(BUCKET_NAME_SHOP, objectKey, filePath);
        try {
            OSS oss = getOSSClientShop(accessKeyId,accessKeySecret,securityToken,expiration);
            PutObjectResult result = oss.putObject(put);
            String publicObjectURL = oss.presignPublicObjectURL(BUCKET_NAME_SHOP,objectKey);
            Log.e("PublicObjectURL", String.format("PublicObjectURL:%s",publicObjectURL));
            return publicObjectURL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Note the argument order: id comes before category here, but the key places category first.
     */
    public static String uploadVideo(String securityToken, String expiration, String id, String
            category, String accessKeyId, String accessKeySecret, String filePath) {
        return upload(securityToken, expiration, accessKeyId, accessKeySecret, getObjectVideoKey(id, category,
                filePath), filePath);
    }

    public static String uploadPortrait(String securityToken, String expiration, String type1,
                                        String type2, String accessKeyId, String accessKeySecret,
                                        String filePath) {
        return upload(securityToken, expiration, accessKeyId, accessKeySecret,
                getObjectPortraitKey(type1, type2, filePath), filePath);
    }

    /**
     * Goes to the shop bucket, and its key ignores type2 entirely.
     */
    public static String uploadPortraitShop(String securityToken, String expiration, String type1,
                                        String type2, String accessKeyId, String accessKeySecret,
                                        String filePath) {
        return uploadShop(securityToken, expiration, accessKeyId, accessKeySecret,
                getObjectPortraitKeyShop(type1, type2, filePath), filePath);
    }

    public static String uploadDiagram(String securityToken, String expiration, String id,
                                       String accessKeyId, String accessKeySecret, String filePath) {
        return upload(securityToken, expiration, accessKeyId, accessKeySecret,
                getObjectDiagramKey(id, filePath), filePath);
    }

    private static String getDateString() {
        return DateFormat.format("yyyyMM", new Date()).toString();
    }

    /**
     * For example, category "a" and id "7" give "chat/a/7/<md5>.mp4"; identical file content
     * always maps to the same key, so re-uploading it targets the same object.
     */
    private static String getObjectVideoKey(String id, String category, String filePath) {
        //chat/category/id/md5.mp4
        return String.format("chat/%s/%s/%s.mp4", category, id,
                HashUtil.getMD5String(new File(filePath)));
    }

    private static String getObjectPortraitKey(String type1, String type2, String filePath) {
        //android/type1/type2/md5.jpg
        return String.format("android/%s/%s/%s.jpg", type1, type2,
                HashUtil.getMD5String(new File(filePath)));
    }

    /**
     * Example: type1 "goods" gives "goods/<md5>.jpg"; type2 is accepted but unused.
     */
    private static String getObjectPortraitKeyShop(String type1, String type2, String filePath) {
        //type1/md5.jpg
        return String.format("%s/%s.jpg", type1,
                HashUtil.getMD5String(new File(filePath)));
    }

    private static String getObjectDiagramKey(String id, String filePath) {
        //diagram/id/md5.jpg
        return String.format("diagram/%s/%s.jpg", id, HashUtil.getMD5String(new File(filePath)));
    }

    /**
     * Only one batch can run at a time, because each call replaces urls, parthList and uploadListener.
     * Callbacks from an earlier batch would then count toward the new one.
     */
    public static void initOss(final String type1, final String type2, String id, List<String> list
            , final String AccessKeyId,final String AccessKeySecret,final String SecurityToken,final String Expiration
            ,OnUploadListener listener){
        // The list is reset before any upload starts, so the count compared against parthList
        // begins at zero for this batch.
        urls = new ArrayList<>();
        uploadListener = listener;
        parthList = list;
        // Same fixed-token provider as getOSSClient; the values stay captured for the life of this
        // client.
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                return new OSSFederationToken(AccessKeyId,AccessKeySecret,SecurityToken,Expiration);
            }
        };

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // connection timeout 15s
        conf.setSocketTimeout(15 * 1000); // socket timeout 15s
        conf.setMaxConcurrentRequest(8); // concurrent request number
        conf.setMaxErrorRetry(2); // retry count

        //初始化OSSClient
        oss = new OSSClient(App.appContext, ENDPOINT, credentialProvider,conf);
        // Each iteration starts one upload. With an empty list no callback ever runs, so the
        // listener hears neither onSuccess nor onFailure.
        for (int i = 0; i < list.size(); i++) {
            ossUpload(list.get(i), list, type1, type2);
        }
    }

    private static List<String> urls;

    /**
     * Every file is tagged image/jpeg and keyed with the portrait scheme, whatever its real type.
     */
    public static void ossUpload(final String filePath, final List<String> list, final String type1, final String type2) {

        // 构造上传请求
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/jpeg");
        final String objectKey = getObjectPortraitKey(type1, type2, filePath);
        final PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, objectKey, filePath);
        put.setMetadata(metadata);

        try {
            PutObjectResult putResult = oss.putObject(put);
        } catch (ClientException e) {
            // 本地异常如网络异常等
            e.printStackTrace();

        } catch (ServiceException e) {
            // 服务异常
            e.printStackTrace();

        }

        // 异步上传
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // asyncPutObject returns at once and its callbacks arrive in completion order, so urls
        // ends up in finish order rather than in the order of list.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The URL is presigned from the objectKey captured for this file, not read from
                // the result.
                String publicObjectURL = oss.presignPublicObjectURL(BUCKET_NAME, objectKey);
                // Uploads finish on several threads, so adding and counting happen under one lock.
                synchronized (UploadHelper.class) {
                    urls.add(publicObjectURL);
                    Log.e("aaaa",parthList.size()+"===="+urls.size());
                    // The listener fires only when the success count reaches the number of paths.
                    // One failed upload leaves urls short, and onFailure reports it instead.
                    if (parthList.size() == urls.size()) {
                        // This call does not store the listener; it invokes onSuccess on it once,
                        // which is how batch success is delivered.
                        setOnUpLoadListener(uploadListener);
                    }
                }
            }

            // Nothing is added to urls, and the listener is told through onFailure.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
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
                // This runs once per failed file, so one batch can deliver several onFailure
                // calls, and then onSuccess never follows.
                if (uploadListener != null) {
                    uploadListener.onFailure();
                }
            }
        });

    }

    /**
     * Returns the live list rather than a copy, so it may still be growing while callbacks run; it
     * is null until the first initOss.
     */
    public static List<String> getUrls(){
        if (urls == null) return null;
        return urls;
    }

    /**
     * 上传监听
     */
    public interface OnUploadListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Despite the name, this only calls onSuccess on the given listener right away; a null
     * listener is ignored.
     */
    public static void setOnUpLoadListener(OnUploadListener listener) {
        if (listener != null) {
            listener.onSuccess();
        } else {
            return;
        }
    }



}
