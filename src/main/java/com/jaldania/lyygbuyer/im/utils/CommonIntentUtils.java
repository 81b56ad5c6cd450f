/*
 * Static helpers show toasts, send a local token-expired broadcast, and launch camera,
 * gallery-pick, crop and media-scan intents. Each launcher starts its activity from a Fragment
 * with a fixed request code that `onActivityResult` must tell apart: 205 for capture with crop,
 * 207 for capture without crop, 201 for pick with crop, 199 for pick without crop, and 102 and 101
 * for the two crop calls. Missing camera or gallery apps produce a toast instead of a crash.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.jaldania.lyygbuyer.im.base.TAppication;
import com.jaldania.lyygbuyer.im.fragment.PersonFragment;

import java.io.File;

/**
 * 跳转的控制
 * 
 */
public class CommonIntentUtils {

	// 接收token已经过期的通知
	public static final String ACTION_TOKEN_EXPIRED = "com.jaldania.weizhuanbao.im.internal.token.expired";

	/**
	 * 显示信息到屏幕上
	 * 
	 * @param msg
	 */
	public static void displayMsg(String msg) {
		// Uses the application instance, so this can be called without an Activity.
		ToastUtil.showToast(TAppication.getInstance(), msg);
	}

	/**
	 * 通知过期
	 * 
	 * @param context
	 */
	public static void notifyTokenExpired(Context context) {
		Intent intent = new Intent(ACTION_TOKEN_EXPIRED);
		// Reaches only receivers registered with LocalBroadcastManager in this process for
		// `ACTION_TOKEN_EXPIRED`.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Request the online camera (tailoring).
	 * 
	 * @param fragment
	 */
	public static void postCapture(Fragment fragment, String fileName) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// `fileName` is a path; `EXTRA_OUTPUT` asks the camera to write the full image to that
		// file.
		File imageFile = new File(fileName);
		Uri uri = Uri.fromFile(imageFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		try {
			// Same code 205 as `postCapture2` and the crop branch of `postCapture4`, so they share
			// one result path.
			fragment.startActivityForResult(intent, 205);
		} catch (ActivityNotFoundException e) {
			displayMsg("您的设备没有相机应用，请安装相机应用");
		}
	}

	/**
	 * 为Fragment 调用系统相机拍照
	 */
	public static void postCapture2(Fragment fragment, File saveFile) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(saveFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		try {
			fragment.startActivityForResult(intent, 205);
		} catch (ActivityNotFoundException e) {
			displayMsg("您的设备没有相机应用，请安装相机应用");
		}
	}

	/**
	 * Request online camera (without tailoring).
	 * 
	 * @param fragment
	 */
	public static void postCapture3(Fragment fragment, File saveFile) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(saveFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		try {
			// 207 lets the result handler tell this capture from the crop-bound 205 ones.
			fragment.startActivityForResult(intent, 207);
		} catch (ActivityNotFoundException e) {
			displayMsg("您的设备没有相机应用，请安装相机应用");
		}
	}

	/**
	 * Request online camera (tailoring optional).
	 *
	 * @param fragment
	 */
	public static void postCapture4(Fragment fragment, File saveFile,boolean needCrop) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(saveFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		try {
			// `needCrop` chooses 205 or 207. This method catches any Exception, not only
			// `ActivityNotFoundException`.
			if (needCrop){
				fragment.startActivityForResult(intent, 205);
			}else {
				fragment.startActivityForResult(intent, 207);
			}
		} catch (Exception e) {
			displayMsg("您的设备没有相机应用，请安装相机应用");
		}
	}


	/**
	 * 发起从图库中选取图片的请求
	 * 
	 * @param fragment
	 */
	public static void postPick(Fragment fragment) {
		// The chosen image's Uri comes back in the result Intent's data.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			fragment.startActivityForResult(intent,  201);
		} catch (ActivityNotFoundException e) {
			displayMsg("没有对应图库应用，请拍照上传");
		}

	}

	/**
	 * 发起从图库中选取图片的请求（不裁剪）
	 *
	 * @param fragment
	 */
	public static void postPick3(Fragment fragment) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			fragment.startActivityForResult(intent,  199);
		} catch (ActivityNotFoundException e) {
			displayMsg("没有对应图库应用，请拍照上传");
		}

	}

	/**
	 * 发起从图库中选取图片的请求，可选择是否裁剪
	 *
	 * @param fragment
	 */
	public static void postPick4(PersonFragment fragment, boolean needCrop) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			// Uses the same 201 and 199 codes as `postPick` and `postPick3`.
			if (needCrop){
				fragment.startActivityForResult(intent, 201);
			}else {
				fragment.startActivityForResult(intent, 199);
			}
		} catch (Exception e) {
			displayMsg("没有对应图库应用，请拍照上传");
		}

	}

	/**
	 * 对任意的图片的位置进行裁剪 任意的图片
	 * 
	 * @param fragment
	 * @param uri
	 * @param saveFile
	 * @param aspectX
	 * @param aspectY
	 * @param outputX
	 * @param outputY
	 */
	public static void cropImageUri(Fragment fragment, Uri uri, File saveFile,
			int aspectX, int aspectY, int outputX, int outputY) {
		// No try block here, so an `ActivityNotFoundException` from `startActivityForResult`
		// reaches the caller.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", aspectX * 10);
		intent.putExtra("aspectY", aspectY * 13);
		// outputX , outputY 是裁剪图片宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// With return-data false, the cropped image goes to `saveFile` through `EXTRA_OUTPUT`
		// instead of being returned as a bitmap extra.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		fragment.startActivityForResult(intent, 102);
	}

    /**
     * 裁剪任意图片，输出宽高放大5倍
     */
    public static void cropImageUri1(Fragment fragment, Uri uri, File saveFile,
                                    int aspectX, int aspectY, int outputX, int outputY) {
		// E.g. outputX=100 and outputY=130 request a 500 by 650 image.
		int outputXx = outputX * 5;
		int outputYY = outputY *5;

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", aspectX * 10);
        intent.putExtra("aspectY", aspectY * 13);
        // outputX , outputY 是裁剪图片宽高
        intent.putExtra("outputX",outputXx);
        intent.putExtra("outputY", outputYY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // 101 keeps these results apart from `cropImageUri`'s 102.
        fragment.startActivityForResult(intent, 101);
    }

	/**
	 * 通知相册更新视图
	 * 
	 * @param context
	 * @param contentUri
	 */
	public static void galleryAddPic(Context context, Uri contentUri) {
		// The media scanner indexes the file at `contentUri` so it appears in gallery apps.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	/**
	 * 通知相册更新视图
	 * 
	 * 
	 * @param context
	 * @param contentUri
	 */
	public static void galleryAddVoice(Context context, Uri contentUri) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
		context.sendBroadcast(mediaScanIntent);
	}
}
