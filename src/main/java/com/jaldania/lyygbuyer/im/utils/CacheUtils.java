/*
 * Reads and writes whole strings as files in the app's private files directory. The `saveToRom`
 * and `loadFromRom` pair always uses "cache.txt", while the `_collect` variants take a file name
 * and optionally a mode. A lazily created shared instance keeps the Context from its first call.
 * Errors are printed and reported as false or an empty string.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;

public class CacheUtils {
	private static CacheUtils instance;
	private Context mContext;

	/**
	 * 文件保存在应用目录data\data\包名\files里面
	 * 
	 * @param mContext
	 *            用来操作文件
	 */
	public CacheUtils(Context mContext) {
		this.mContext = mContext;

	}

	/**
	 * Only the first caller's Context is kept; later arguments are ignored, and the null check is
	 * not synchronized.
	 */
	public static CacheUtils getInstance(Context mContext) {
		if (instance == null) {
			instance = new CacheUtils(mContext);
		}

		return instance;
	}

	// 缓存头条信息的文件名
	public static final String CACHE_NAME_HEADERLINES = "headline_cache.txt";

	// 缓存推荐店铺信息文件名
	public static final String CACHE_NAME_RECOMMENT = "recomment_cache.txt";

	public static final String CACHE_NAME_COLLECT = "collect_cache.txt";

	// 缓存最新的基础Url
	public final static String CACHE_BASE_URL = "base_url.txt";

	/**
	 * 往应用目录保存一个文件
	 * 
	 * @param data
	 *            文件的内容
	 * @return 是否保存成功
	 */
	public boolean saveToRom(String data) {
		boolean result = false;
		try {
			// `MODE_PRIVATE` replaces any existing content of the file.
			FileOutputStream fos = mContext.openFileOutput("cache.txt", Context.MODE_PRIVATE);
			// `getBytes` uses the platform default charset, UTF-8 on Android, matching the decoder
			// in `loadFromRom`.
			fos.write(data.getBytes());
			fos.flush();
			fos.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String loadFromRom() {
		String result = "";
		try {

			FileInputStream fin = mContext.openFileInput("cache.txt");
			// `available()` is taken as the whole file length and one `read` fills the buffer; a
			// missing file throws, is caught, and yields an empty string.
			int lenght = fin.available();
			byte[] buffer = new byte[lenght];
			fin.read(buffer);

			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 往应用目录保存一个文件
	 * 
	 * @param data
	 *            文件的内容
	 * @return 是否保存成功
	 */
	public boolean saveToRom_collect(String data, String fileName) {
		boolean result = false;
		try {
			FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.flush();
			fos.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public boolean saveToRom_collect(String data, String fileName, int mode) {
		boolean result = false;
		try {
			// A mode such as `Context.MODE_APPEND` adds to the file instead of overwriting it.
			FileOutputStream fos = mContext.openFileOutput(fileName, mode);
			fos.write(data.getBytes());
			fos.flush();
			fos.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String loadFromRom_collect(String fileName) {
		String result = "";
		try {

			FileInputStream fin = mContext.openFileInput(fileName);
			int lenght = fin.available();
			byte[] buffer = new byte[lenght];
			fin.read(buffer);

			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}

}
