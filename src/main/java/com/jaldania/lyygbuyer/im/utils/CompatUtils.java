/*
 * Chooses API-level-specific behavior for dialog builder themes, AsyncTask execution, resolving a
 * file path from an image Uri, and switching a view to a software layer. Each method checks
 * `Build.VERSION.SDK_INT` at call time.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.jaldania.lyygbuyer.im.base.TAppication;

/**
 * 兼容性工具类
 * 
 * 
 */
public class CompatUtils {

	@SuppressLint("NewApi")
	public static AlertDialog.Builder getCompatDialogBuilder(Activity activity) {
		AlertDialog.Builder alertDialogBuilder;
		// Below API 11 the default builder is used, API 11 to 13 gets Holo Light, and 14 and up
		// get the device-default light theme. `@SuppressLint` lets the two-argument constructor
		// compile.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new AlertDialog.Builder(activity);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			alertDialogBuilder = new AlertDialog.Builder(activity,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alertDialogBuilder = new AlertDialog.Builder(activity,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		}

		return alertDialogBuilder;
	}
	
	@SuppressLint("NewApi")
	public static AlertDialog.Builder getCompatDialogBuilder2(Context activity) {
		AlertDialog.Builder alertDialogBuilder;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			alertDialogBuilder = new AlertDialog.Builder(activity);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			alertDialogBuilder = new AlertDialog.Builder(activity,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			alertDialogBuilder = new AlertDialog.Builder(activity,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		}

		return alertDialogBuilder;
	}

	/**
	 * 执行异步请求
	 * 
	 * @param task
	 */
	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeAsyncTask(
			final AsyncTask<Params, Progress, Result> task, final Params... params) {
		if (task == null) {
			throw new IllegalArgumentException("task can not be null");
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From Honeycomb on, plain `execute` runs tasks one at a time, so the app's shared
			// pool lets several tasks run at once.
			task.executeOnExecutor(TAppication.THREAD_POOL_EXECUTOR, params);
		} else {
			task.execute(params);
		}

		// The same task is returned so the caller can keep it, for example to cancel it.
		return task;
	}

	public static <Params, Progress, Result> void executeNormalAsyncTask(
			final AsyncTask<Params, Progress, Result> task, final Params... params) {
		// Plain `execute`: serial on Honeycomb and later, and a null task throws here with no
		// check.
		task.execute(params);
	}

	public static String getTruePathFromUri(Uri uri){
		final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		String picturePath;
		// KitKat and later go through `KKImagePathUtils` with the application instance; older
		// versions use `ImageUtils`.
		if (isKitKat) {
			picturePath = KKImagePathUtils.getPath(TAppication.getInstance(), uri);
		} else {
			picturePath = ImageUtils.getImagePathFromUri(uri);
		}
		return picturePath;
	}

	public static void compatDisableViewHardware(View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				// A software layer turns off hardware acceleration for this view only; if the
				// method is missing, the view is left unchanged.
				v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} catch (NoSuchMethodError e) {
				// 系统不支持时忽略
			}
		}
	}

}
