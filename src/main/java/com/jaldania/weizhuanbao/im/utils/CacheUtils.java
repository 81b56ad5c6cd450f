/*
 * Writes strings to the app's private internal files and reads them back as UTF-8. saveToRom and
 * loadFromRom always use the fixed file cache.txt, while the _collect pair takes a file name from
 * the caller, such as one of the two constants. Each save replaces the file's whole content. On
 * failure the exception is printed, and a save returns false while a load returns an empty string.
 */
package com.jaldania.weizhuanbao.im.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;

public class CacheUtils {

	public static final String CACHE_NAME_RECOMMENT = "recomment_cache.txt";
	public static final String CACHE_NAME_COLLECT = "collect_cache.txt";
	
	private Context mContext;

	public CacheUtils(Context mContext) {

		this.mContext = mContext;
	}

	/**
	 * 将缓存写到磁盘
	 * @param str
	 */
	public boolean saveToRom(String str){

		boolean isSuccess = false;
		
		try{

			// 上下文.openFileOutput(文件名，访问类型)，如果文件不存在，会自动创建
			FileOutputStream fos = mContext.openFileOutput("cache.txt", Context.MODE_PRIVATE);

			fos.write(str.getBytes());

			fos.flush();

			fos.close();

			// Set only after write, flush and close have all finished without throwing.
			isSuccess = true;

		}catch(Exception e){

			e.printStackTrace();
		}
		
		return isSuccess;
	}

	/**
	 * 从磁盘读取数据
	 * @return
	 */
	public String loadFromRom(){

		String str = "";

		try{

			// 上下文.openFileInput(文件名)
			FileInputStream fin = mContext.openFileInput("cache.txt");

			// available() sizes the buffer to the whole file so that a single read fills it.
			int lenght = fin.available();

			byte[] buffer = new byte[lenght];

			fin.read(buffer);

			str = EncodingUtils.getString(buffer, "UTF-8"); 

		}catch(Exception e){
			e.printStackTrace();
		}

		// If the file does not exist, openFileInput throws, the exception is caught and "" is
		// returned.
		return str;
	}
	
	/**
	 * 将缓存写到磁盘
	 * @param str
	 */
	public boolean saveToRom_collect(String str,String java_cache_name){

		boolean isSuccess = false;
		
		try{

			// 上下文.openFileOutput(文件名，访问类型)，如果文件不存在，会自动创建
			FileOutputStream fos = mContext.openFileOutput(java_cache_name, Context.MODE_PRIVATE);

			fos.write(str.getBytes());

			fos.flush();

			fos.close();

			isSuccess = true;

		}catch(Exception e){

			e.printStackTrace();
		}
		
		return isSuccess;
	}

	/**
	 * 从磁盘读取数据
	 * @return
	 */
	public String loadFromRom_collect(String java_cache_name){

		String str = "";

		try{

			// 上下文.openFileInput(文件名)
			FileInputStream fin = mContext.openFileInput(java_cache_name);

			int lenght = fin.available();

			byte[] buffer = new byte[lenght];

			fin.read(buffer);

			str = EncodingUtils.getString(buffer, "UTF-8"); 

		}catch(Exception e){
			e.printStackTrace();
		}

		return str;
	}
}
