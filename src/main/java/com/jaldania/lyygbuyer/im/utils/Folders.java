/*
 * Builds the app's folder paths under the external storage root and hands them out, creating each
 * folder the first time it is asked for. initialize must run before any getter: it records whether
 * the card is present and fills the shared static File fields, and every getter returns null while
 * that flag is false. The class also serves as a broadcast receiver that shows a toast for each
 * storage media event. The receiver never updates the flag or the paths.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public final class Folders extends BroadcastReceiver {
	private static boolean isExitsSdcard = false;
	private static File appRootFolder = null;
	private static File appImageFolder = null;
	private static File appTempFolder = null;
	private static File appQrFolder = null;
	private static File appAudioFolder = null;

	public static void initialize() {
		// The check repeats on each call while no card has been recorded, and the paths are
		// rebuilt each time. Once the flag is true, the paths stay fixed for the life of the
		// process.
		if (!isExitsSdcard) {
			isExitsSdcard = SDCardUtils.isExitsSdcard();
			// The four subfolders are all built from this root, so renaming it moves all of them.
			appRootFolder = new File(Environment.getExternalStorageDirectory(),"weizhuanbao");
			appImageFolder = new File(appRootFolder, "image");
			appTempFolder = new File(appRootFolder, "temp");
			appQrFolder = new File(appRootFolder, "Qr");
			appAudioFolder = new File(appRootFolder, "Audio");
		}
	}

	public static boolean isExitsSdcard() {
		return isExitsSdcard;
	}

	public static File getAppRootFolder() {
		File file = null;
		// Callers get null, not a File, when storage was not found, so they must check the result.
		// mkdirs runs only when the folder is missing, so repeat calls do no disk work.
		if (isExitsSdcard) {
			if (!appRootFolder.exists()) {
				appRootFolder.mkdirs();
			}
			file = appRootFolder;
		}
		return file;
	}

	public static File getAppImageFolder() {
		File file = null;
		if (isExitsSdcard) {
			if (!appImageFolder.exists()) {
				appImageFolder.mkdirs();
			}
			file = appImageFolder;
		}
		return file;
	}

	public static File getQrFolder() {
		File file = null;
		if (isExitsSdcard) {
			if (!appQrFolder.exists()) {
				appQrFolder.mkdirs();
			}
			file = appQrFolder;
		}
		return file;
	}

	public static File getAudioFolder() {
		File file = null;
		if (isExitsSdcard) {
			if (!appAudioFolder.exists()) {
				appAudioFolder.mkdirs();
			}
			file = appAudioFolder;
		}
		return file;
	}

	public static File getAppTempFolder() {
		File file = null;
		if (isExitsSdcard) {
			if (!appTempFolder.exists()) {
				appTempFolder.mkdirs();
			}
			file = appTempFolder;
		}
		return file;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// These branches only show toasts. None of them touches the flag or the folder fields, so
		// a remount does not make the getters work again.
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			// 扫描再挂载
			Toast.makeText(context, "我的卡已经成功挂载", Toast.LENGTH_SHORT)
					.show();

		} else if (action.equals(Intent.ACTION_MEDIA_REMOVED)
				|| action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
				|| action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
			// 卡已经卸载
			Toast.makeText(context, "我的各种未挂载状态", Toast.LENGTH_SHORT).show();
		} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
			Toast.makeText(context, "开始扫描...", Toast.LENGTH_SHORT).show();
		} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
			Toast.makeText(context, "扫描完成...", Toast.LENGTH_SHORT).show();
		} else if (action.equals(Intent.ACTION_MEDIA_SHARED)) {
			Toast.makeText(context, " USB 大容量存储被共享...", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Any other action this receiver is registered for ends up here.
			Toast.makeText(context, "其他状态...", Toast.LENGTH_SHORT).show();
		}

	}
}
