/*
 * Posts an xUtils RequestParams as a multipart form through OkHttp, turning each string entry into
 * a text part and each file entry into a binary part. The call runs asynchronously. Success and
 * failure both reach DaoResultObject through a main-looper Handler, and a non-2xx reply counts as
 * failure with its body as the message. One lazily built OkHttpClient is shared by every instance.
 */
package com.jaldania.lyygbuyer.im.internet;

import android.os.Handler;
import android.os.Looper;

import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传文件：把 RequestParams 的文字参数和文件以 multipart/form-data 提交，结果回调在主线程
 */
public class UploadFileDao {

    /**
     * Every file part gets this generic binary type, whatever its extension.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    private static OkHttpClient client;

    /**
     * Both DaoResultObject methods are posted through this handler, so they run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface DaoResultObject {
        void onSuccess(String content);

        void onFailure(String msg);
    }

    public void sendFile(RequestParams params, String url, final DaoResultObject resultObject) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.getStringParams().entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
            File file = entry.getValue();
            // The part name is the map key and the filename is the file's own name. The file is
            // read when OkHttp writes the body, so it must still exist then.
            builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(FILE_TYPE, file));
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        ToastUtil.showSystem("上传文件：" + url);

        // enqueue runs the call on OkHttp's dispatcher threads, so sendFile returns at once.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and timeouts arrive here; the message may be null.
                postFailure(resultObject, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read before the status check so that a non-2xx body, such as a 500 error page,
                // becomes the failure message.
                final String content = response.body().string();
                if (!response.isSuccessful()) {
                    postFailure(resultObject, content);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resultObject.onSuccess(content);
                    }
                });
            }
        });
    }

    private void postFailure(final DaoResultObject resultObject, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                resultObject.onFailure(msg);
            }
        });
    }

    /**
     * synchronized so that concurrent first calls still create a single client; timeouts are 15 s
     * to connect, 60 s to write and 30 s to read.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
