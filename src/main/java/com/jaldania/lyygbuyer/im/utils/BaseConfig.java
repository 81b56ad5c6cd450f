/*
 * Static helpers read and write SharedPreferences through the application singleton. Settings go
 * to the "config" file and user data to the "user_info" file, so the same key in each is
 * independent. Every write commits synchronously. Every read falls back to a default when the key
 * is absent: a caller-given one, or a fixed empty string, 0, false or true.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.content.SharedPreferences;

import com.jaldania.lyygbuyer.im.base.TAppication;

public class  BaseConfig {
	/** 配置文件的文件名 */
	public final static String CONFIG_FILE_NAME = "config";

	/** 用户信息的文件名 */
	public final static String USERINFO_FILE_NAME = "user_info";

	/**
	 * 在配置文件中保存int型的数据
	 * 
	 * @param keyName
	 *            key值
	 * @param value
	 *            value值
	 */
	public static void saveIntPreference(String keyName, int value) {
		// Mode 0 is `Context.MODE_PRIVATE`. `commit` writes to disk before returning, so a read
		// right after sees the new value.
		SharedPreferences.Editor editor = TAppication.getInstance().getSharedPreferences(CONFIG_FILE_NAME, 0).edit();
		editor.putInt(keyName, value);
		editor.commit();
	}

	/**
	 * 获取int型的配置数据
	 * 
	 * @param keyName
	 *            key值
	 * @param defautValue
	 *            无值时的返回值
	 */
	public static int getIntPreference(String keyName, int defautValue) {
		// If the key holds a non-int value, SharedPreferences throws `ClassCastException` instead
		// of returning the default.
		return TAppication.getInstance().getSharedPreferences(CONFIG_FILE_NAME, 0).getInt(keyName, defautValue);
	}

	/**
	 * 获取boolean型的配置数据
	 * 
	 * @param keyName
	 *            key值
	 * @param defaultValue
	 *            无值时的返回值
	 */
	public static boolean getBoolPreference(String keyName, boolean defaultValue) {
		return TAppication.getInstance().getSharedPreferences(CONFIG_FILE_NAME, 0).getBoolean(keyName, defaultValue);
	}

	/**
	 * 将boolean型的用户信息保存到配置文件中
	 * 
	 * @param key
	 *            key值
	 * @param value
	 *            value值
	 */
	public static void saveUserInfoBooleanValue(String key, boolean value) {
		// Writes to "user_info", not "config", so the config getters never see these keys.
		SharedPreferences.Editor editor = TAppication.getInstance().getSharedPreferences(USERINFO_FILE_NAME, 0).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 将int型的用户信息保存到配置文件中
	 * 
	 * @param key
	 *            key值
	 * @param value
	 *            value值
	 */
	public static void saveUserInfoIntegerValue(String key, int value) {
		SharedPreferences.Editor editor = TAppication.getInstance().getSharedPreferences(USERINFO_FILE_NAME, 0).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 将string型的用户信息保存到配置文件中
	 * 
	 * @param key
	 *            key值
	 * @param value
	 *            value值
	 */
	public static void saveUserInfoStringValue(String key, String value) {
		SharedPreferences.Editor editor = TAppication.getInstance().getSharedPreferences(USERINFO_FILE_NAME, 0).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 获取保存到配置文件中的String型的用户信息
	 */
	public static String getUserInfoStringValue(String key) {
		// An absent key yields an empty string, not null.
		String value = TAppication.getInstance().getSharedPreferences(USERINFO_FILE_NAME, 0).getString(key, "");
		return value;
	}

	/**
	 * 获取保存到配置文件中的String型的用户信息
	 */
	public static String getUserInfoStringValue(String key, String defaultData) {
		String value = TAppication.getInstance().getSharedPreferences(USERINFO_FILE_NAME, 0).getString(key, defaultData);
		return value;
	}

	/**
	 * 获取保存到配置文件中的Integer型的用户信息
	 */
	public static int getUserInfoIntegerValue(String key) {
		// An absent key yields 0, so a stored 0 and a missing key read the same.
		int value = TAppication.getInstance().getSharedPreferences(USERINFO_FILE_NAME, 0).getInt(key, 0);
		return value;
	}

	/**
	 * 获取保存到配置文件中的Integer型的用户信息
	 */
	public static int getUserInfoIntegerValue(String key, int defaultData) {
		int value = TAppication.getInstance().getSharedPreferences(USERINFO_FILE_NAME, 0).getInt(key, defaultData);
		return value;
	}

	/**
	 * 获取保存到配置文件中的boolean型的用户信息（默认false）
	 */
	public static boolean getUserInfoBooleanValue(String key) {
		boolean value = TAppication.getInstance().getSharedPreferences(USERINFO_FILE_NAME, 0).getBoolean(key, false);
		return value;
	}

	/**
	 * 获取保存到配置文件中的boolean型的用户信息（默认true）
	 */
	public static boolean getUserInfoBooleanValue2(String key) {
		// Differs from `getUserInfoBooleanValue` only in its default: a never-saved key reads true
		// here and false there.
		boolean value = TAppication.getInstance().getSharedPreferences(USERINFO_FILE_NAME, 0).getBoolean(key, true);
		return value;
	}
}
