/*
 * Sends HTTP requests over HttpURLConnection and returns the body as a UTF-8 string. get puts the
 * URL-encoded parameters into a query string. post sends them as a form body, and post2 also
 * attaches the cookie from Config.getNetSetCookie. getSessionId sends a GET and returns only the
 * first segment of Set-Cookie. Each request stores its connection in the instance field so close
 * can disconnect it, and a new request replaces the previous one, so one instance serves one
 * request at a time. Timeouts set through the setters apply only to connections opened afterwards.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HttpClient.callAPIBy* 使用的HTTP请求：GET 参数拼在地址后，POST 为表单字段。
 * getSessionId 取服务器的 Set-Cookie，post2 把保存的 cookie 带回服务器（短信验证后重置密码）。
 */
public class HttpBot {

    /**
     * Timeouts are in milliseconds: 20 s to read and 8 s to connect.
     */
    private int readTimeOut = 20000;
    private int connectTimeOut = 8000;
    /**
     * The last connection opened, kept so close can disconnect it.
     */
    private HttpURLConnection connection;

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    /**
     * GET url?k=v&...
     */
    public String get(String url, Map<String, String> paramMap) throws IOException {
        connection = open(withQuery(url, paramMap));
        return readResponse(connection);
    }

    /**
     * POST 表单
     */
    public String post(String url, Map<String, String> paramMap) throws IOException {
        connection = open(url);
        return postForm(connection, paramMap);
    }

    /**
     * POST 表单，带上保存的会话 cookie
     */
    public String post2(String url, Map<String, String> paramMap) throws IOException {
        connection = open(url);
        String cookie = Config.getNetSetCookie();
        // A missing or empty cookie sends no Cookie header.
        if (!TextUtils.isEmpty(cookie)) {
            connection.setRequestProperty("Cookie", cookie);
        }
        return postForm(connection, paramMap);
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    /**
     * GET 请求，返回服务器 Set-Cookie 中的会话（如 "JSESSIONID=xxx"），没有时返回空串
     */
    public static String getSessionId(String url, Map<String, String> paramMap) throws IOException {
        HttpBot http = new HttpBot();
        try {
            http.connection = http.open(withQuery(url, paramMap));
            // Reading the response code sends the request so the response headers become
            // available.
            http.connection.getResponseCode();
            String cookie = http.connection.getHeaderField("Set-Cookie");
            // Keeps the text before the first ';'. Example: "JSESSIONID=abc; Path=/" gives
            // "JSESSIONID=abc".
            return cookie == null ? "" : cookie.split(";")[0];
        } finally {
            // finally disconnects even when reading the headers throws.
            http.close();
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeOut);
        conn.setReadTimeout(readTimeOut);
        return conn;
    }

    private static String postForm(HttpURLConnection conn, Map<String, String> paramMap) throws IOException {
        conn.setRequestMethod("POST");
        // The method and doOutput are set before getOutputStream, and the body is written and
        // closed before the response is read.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(encodeParams(paramMap).getBytes("UTF-8"));
        out.close();
        return readResponse(conn);
    }

    private static String withQuery(String url, Map<String, String> paramMap) throws IOException {
        String query = encodeParams(paramMap);
        // When no parameter has a value, the URL is returned unchanged.
        if (query.length() == 0) {
            return url;
        }
        // '&' is used when the URL already contains a query.
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static String encodeParams(Map<String, String> paramMap) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (paramMap != null) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                // Entries with a null value are dropped, key included.
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // URLEncoder uses form encoding, so a space becomes "+".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String readResponse(HttpURLConnection conn) throws IOException {
        // getInputStream throws IOException for error statuses of 400 and above, so those
        // responses surface as exceptions.
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
