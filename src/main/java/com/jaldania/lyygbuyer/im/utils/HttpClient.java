/*
 * Static helpers for HTTP calls. Three call helpers wrap HttpBot with a 20000 read and 8000
 * connect timeout, close it in a finally block, and swallow IOException, so the caller gets the
 * initial response value instead. callAPIByGet2 only fetches a session id and stores it through
 * Config. download streams a GET body into a file and keeps the file only if its size reaches the
 * reported content length. upload2 posts a multipart form holding the map fields and one file.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.util.Log;

import com.jaldania.lyygbuyer.im.base.TAppication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpClient {
	protected static final int DEFAULT_CONNECT_TIMEOUT = 8000;
	protected static final int DEFAULT_READ_TIMEOUT = 20000;
	/**
	 * The image values go to HttpConnectionParams, which takes milliseconds, so these are 10 and 5
	 * seconds.
	 */
	protected static final int DEFAULT_IMAGE_READ_TIMEOUT = 10000;
	protected static final int DEFAULT_IMAGE_CONNECT_TIMEOUT = 5000;

	public static String callAPIByPost(String url,
			HashMap<String, String> paramMap) throws Exception {
		HttpBot http = new HttpBot();
		// This starts as an empty string, unlike the other helpers, which start at null, so a
		// swallowed IOException here returns "".
		String response = "";
		http.setReadTimeOut(DEFAULT_READ_TIMEOUT);
		http.setConnectTimeOut(DEFAULT_CONNECT_TIMEOUT);
		try {
			response = http.post(url, paramMap);
		} catch (IOException e) {
			if (TAppication.DEBUG)
				e.printStackTrace();
			e.printStackTrace();
		} finally {
			// Runs on success, on IOException and on any other exception alike. Non-IO exceptions
			// still propagate to the caller.
			http.close();
		}
		return response;
	}

	public static String callAPIByPost2(String url,
			HashMap<String, String> paramMap) throws Exception {
		HttpBot http = new HttpBot();
		String response = null;
		http.setReadTimeOut(DEFAULT_READ_TIMEOUT);
		http.setConnectTimeOut(DEFAULT_CONNECT_TIMEOUT);
		try {
			response = http.post2(url, paramMap);
		} catch (IOException e) {
			if (TAppication.DEBUG)
				e.printStackTrace();
			e.printStackTrace();
		} finally {
			http.close();
		}
		return response;
	}

	public static String callAPIByGet(String url,
			HashMap<String, String> paramMap) throws Exception {
		HttpBot http = new HttpBot();
		String response = null;
		http.setReadTimeOut(DEFAULT_READ_TIMEOUT);
		http.setConnectTimeOut(DEFAULT_CONNECT_TIMEOUT);
		try {
			response = http.get(url, paramMap);
		} catch (IOException e) {
			if (TAppication.DEBUG)
				e.printStackTrace();
			e.printStackTrace();
		} finally {
			http.close();
		}
		return response;
	}

	public static String callAPIByGet2(String url,
			HashMap<String, String> paramMap) throws Exception {
		HttpBot http = new HttpBot();
		String response = null;
		http.setReadTimeOut(DEFAULT_READ_TIMEOUT);
		http.setConnectTimeOut(DEFAULT_CONNECT_TIMEOUT);
		// No request goes through http here and response stays null, so this method always returns
		// null. The session reaches callers only through Config.
		String SessionId = HttpBot.getSessionId(url, paramMap);
		Config.saveUserCookie(SessionId);
		return response;
	}
	
	public static boolean download(String urlStr, File saveFile) {
		boolean flag = false;
		// Null arguments return false before any network work starts.
		if (urlStr == null || saveFile == null) {
			return false;
		}

		HttpGet getRequest = null;
		InputStream is = null;
		FileOutputStream fos = null;
		// These flags record which streams were actually opened, so the finally block closes only
		// those. A failure before getContent leaves both flags false.
		boolean streamOpened = false;
		boolean fileOpened = false;

		long length = 0;
		try {
			getRequest = new HttpGet(urlStr);

			// 请求超时
			HttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters,
					DEFAULT_IMAGE_CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					DEFAULT_IMAGE_READ_TIMEOUT);

			// A new client is made for each download and limited to 5 seconds to connect and 10
			// seconds per read.
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);

			BasicHttpResponse response = (BasicHttpResponse) client
					.execute(getRequest);
			HttpEntity entity = response.getEntity();
			// Apache reports a negative length when the server sends none. With -1, any existing
			// file passes the size check below.
			length = entity.getContentLength();

			int status = response.getStatusLine().getStatusCode();
			// Any status other than 200, including 404, returns false before the file is opened.
			// The finally block still runs.
			if (status == 404) {
				return false;
			} else if (status != 200) {
				return false;
			}

			is = entity.getContent();
			streamOpened = true;
			fos = new FileOutputStream(saveFile);
			fileOpened = true;

			// Copies in 4 KB chunks until read returns -1 at end of stream.
			byte[] b = new byte[1024 * 4];
			int ch = -1;

			while ((ch = is.read(b)) != -1) {
				fos.write(b, 0, ch);
			}
			fos.flush();

		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (fileOpened)
					fos.close();

				if (streamOpened)
					is.close();

				// Abort releases the connection after both streams are closed.
				if (getRequest != null)
					getRequest.abort();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		long valid_len = saveFile.length();

		TAppication.Log(urlStr + " file_len:" + valid_len + " length:" + length);
		// For example, a length of 2048 with 1500 bytes written gives false, and the file is
		// deleted. 2048 or more bytes keeps it.
		if (saveFile.exists() && saveFile.length() >= length) {
			flag = true;
		} else {
			flag = false;
		}

		if (!flag) {
			saveFile.delete();
		}

		return flag;

	}
	/**
	 * 上传文件
	 * @param urlStr 请求的地址
	 * @param paramMap 表单数据
	 * @param filePath 文件路径
	 */
	public static void upload2(String urlStr,Map<String, String> paramMap,String filePath) {
		// Each map entry becomes a text part named by its key, then the file is added. Nothing is
		// returned; the outcome shows only in the log.
		MultipartEntity mpEntity = new MultipartEntity();
		
		if (paramMap != null && !paramMap.isEmpty()) {
			Iterator<Entry<String, String>> it = paramMap.entrySet()
					.iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				StringBody par = null;
			
				try {
					par = new StringBody(entry.getValue());
				} catch (UnsupportedEncodingException e) {
				
					e.printStackTrace();
				}
				mpEntity.addPart(entry.getKey(), par);
			}
		}
		
		File imageFile = new File(filePath);
		long len = imageFile.length();
		ContentBody contentBody = new FileBody(imageFile);
		// The part is named after the file's own name, so the path /x/a.jpg is sent under the
		// field "a.jpg".
		FormBodyPart formBodyPart = new FormBodyPart(imageFile.getName(),contentBody);
		mpEntity.addPart(formBodyPart);
		
		HttpPost post = new HttpPost(urlStr);
		post.setEntity(mpEntity);
		DefaultHttpClient dhc = new DefaultHttpClient();
		HttpResponse response;
		try {
			response = dhc.execute(post);
			int totle = response.getStatusLine().getStatusCode();
			long temp = response.getEntity().getContentLength();
			// The body is read only on a 200 and is then discarded. Any other status is only
			// logged.
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.i("http", "httpclient");
				HttpEntity he = response.getEntity();
				EntityUtils.toString(he);
			} else {
				Log.i("http", "" + response.getStatusLine().getStatusCode());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins entries as key=value pairs separated by "&" and skips null values; for example, {a=1,
	 * b=2} gives "a=1&b=2". Keys and values are not URL-encoded.
	 */
	private static String getParamBytes(Map<String, String> paramMap) {
		StringBuilder sb = new StringBuilder();
		int len = paramMap.size();
		int i = 0;
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			String value = entry.getValue();
			if (value == null) {
				continue;
			}

			sb.append(entry.getKey()).append("=").append(value);
			if (i != len - 1) {
				sb.append("&");
			}
			i++;
		}
		return sb.toString();
	}
}
