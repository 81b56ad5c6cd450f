/*
 * Downloads a file from a URL to the app's external Downloads directory as lyygbuyer.apk and
 * reports progress to a ProgressDialog. getFileFromServer does blocking network I/O, so on Android
 * it has to run off the main thread.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的apk
 */
public class DownLoadManager {

    /**
     * 从服务器下载apk，进度显示在进度条对话框上
     *
     * @param path apk地址
     * @param pd   进度条对话框
     * @return 下载好的文件
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(5000);
        // The dialog maximum is the server's Content-Length. That value is -1 when the response
        // carries no length.
        pd.setMax(conn.getContentLength()); // 文件的大小
        InputStream is = conn.getInputStream();
        // The name is fixed, so each download overwrites the previous file.
        File file = new File(pd.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "lyygbuyer.apk");
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        // total is the running byte count, e.g. 3072 after three full 1024-byte reads. Each read
        // updates the bar.
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
            total += len;
            pd.setProgress(total); // 当前下载量
        }
        fos.close();
        is.close();
        conn.disconnect();
        return file;
    }
}
