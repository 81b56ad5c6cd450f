/*
 * Sends one multipart/form-data POST carrying text fields and a single file, then returns the
 * whole response body as a UTF-8 string. The body is written in a fixed order: one part per map
 * entry, the file part header, the raw file bytes, and the closing boundary. Failures, including
 * an error HTTP status raised by getInputStream, propagate to the caller as exceptions. The call
 * blocks, so it must not run on the main thread.
 */
package com.jaldania.lyygbuyer.im.base;

import com.jaldania.lyygbuyer.im.utils.FormFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以multipart/form-data表单提交参数和文件
 */
public class SocketHttpRequester {
    /**
     * Fixed part separator, declared in the Content-Type header and written before each part.
     */
    private static final String BOUNDARY = "---------------------------7da2137580612";

    /**
     * 上传一个文件
     *
     * @param path   上传地址
     * @param params 表单参数
     * @param file   上传的文件
     * @return 服务器返回的内容
     */
    public static String post(String path, Map<String, String> params, FormFile file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        // Allows 8 s to connect and 20 s between reads of the response.
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(20000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        // Each text part is a boundary line, a Content-Disposition naming the field, a blank line,
        // the value, and CRLF. An empty map writes no text parts.
        for (Map.Entry<String, String> entry : params.entrySet()) { // 文本参数
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getParameterName()
                + "\"; filename=\"" + file.getFile().getName() + "\"\r\nContent-Type: " + file.getContentType()
                + "\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file.getFile()); // 文件数据
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        // The leading CRLF ends the file data, and the trailing "--" after the boundary marks the
        // end of the body.
        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.flush();
        out.close();

        InputStream is = conn.getInputStream(); // 读取返回内容
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        // Reuses the 1 KB upload buffer to collect the response.
        while ((len = is.read(buffer)) != -1) {
            result.write(buffer, 0, len);
        }
        is.close();
        conn.disconnect();
        return result.toString("UTF-8");
    }
}
