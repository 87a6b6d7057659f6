/*
 * Uploads files to object storage for Lua and reports the outcome through a Lua callback. initOss
 * must come first, because it builds the shared client from temporary STS credentials; uploadFile
 * then queues an asynchronous put into a fixed bucket. The static task field marks an upload in
 * flight: it is set when a put is queued and cleared in both completion callbacks, and initOss
 * leaves the client unchanged while it is set. Lua receives the object name on success, or an
 * empty string on failure or when there is no client.
 */
package com.ds.voicechat.cocos;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ds.voicechat.app.App;
import com.hjq.toast.ToastUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AliOss {

    private static AliOss instance;
    private static Cocos2dxActivity mContext;
    private static OSS oss;

    private static OSSAsyncTask task;

    public static AliOss getInstance() {
        if (instance == null) {
            instance = new AliOss();
        }
        return instance;
    }


    /***
     * 发送给cocos方法
     *
     * @param type
     * @param data
     */
    private static void toCocos(int type, String data) {
        // Completion callbacks arrive on an OSS worker thread, so the Lua call is posted to the GL
        // thread.
        mContext.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaFunctionWithString(type, data));
    }

    public static void init(Cocos2dxActivity mContext) {
        AliOss.mContext = mContext;
    }

    /**
     * 初始化key
     *
     * @param mAccessKeyId
     * @param mAccessKeySecret
     * @param mSecurityToken
     */
    public static void initOss(String mAccessKeyId, String mAccessKeySecret, String mSecurityToken) {
        initOssNative(mAccessKeyId, mAccessKeySecret, mSecurityToken);
    }


    public static void uploadFile(int listener, String objectName, String filePath) {

        Log.d("lua上传图片文件名", objectName);

        Log.d("lua上传图片地址", filePath);

        uploadFileNative(listener, objectName, filePath);
    }

    private static void initOssNative(String mAccessKeyId, String mAccessKeySecret, String mSecurityToken) {

        // Credentials come as an access key id, secret and security token, the triple that STS
        // temporary keys require.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                mAccessKeyId, mAccessKeySecret, mSecurityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        // With these settings a failing request is retried at most twice, and at most five
        // requests run at once.
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        // The "oss.endpoint" setting points the client at another OSS server.
        String endpoint = System.getProperty("oss.endpoint", "http://oss-cn-shanghai.aliyuncs.com");

        // While an upload is running the existing client is kept, so credentials passed in this
        // call are dropped.
        if (task != null) {
            return;
        }
        oss = new OSSClient(App.Companion.getInstance(), endpoint, credentialProvider, conf);
    }

    private static void uploadFileNative(int listener, String objectName, String filePath) {
        PutObjectRequest put = new PutObjectRequest(
                "hy-img-res", objectName, filePath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize,
                                   long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // With no prior initOss there is no client, so Lua gets an empty string at once, the same
        // answer as a failed upload.
        if (oss == null) {
            toCocos(listener, "");
            return;
        }
        // The returned task is stored so that initOss can tell an upload is in flight until a
        // callback clears it.
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("lua上传oss成功", objectName);
                toCocos(listener, objectName);
                task = null;
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    // Service errors also show a toast with the error code and the raw message
                    // before Lua is told.
                    ToastUtils.show(serviceException.getErrorCode() + "---" + serviceException.getRawMessage());
                }
                toCocos(listener, "");
                task = null;
            }
        });
    }
}
