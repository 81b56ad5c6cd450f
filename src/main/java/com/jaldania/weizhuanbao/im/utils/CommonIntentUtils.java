/*
 * Static helpers that build and start Intents for the image flow, namely camera capture, gallery
 * pick and the system crop screen, plus helpers for toasts and broadcasts. Results come back to
 * the fragment's onActivityResult keyed by request code: 205 and 207 for capture, 201 and 199 for
 * pick, and 102 and 101 for crop. The boolean variants choose 205 or 201 when isHeader is true and
 * 207 or 199 otherwise. The capture and pick helpers show a toast when no app handles the Intent,
 * while the crop helpers let the exception reach the caller.
 */
package com.jaldania.weizhuanbao.im.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.jaldania.weizhuanbao.im.base.APP;
import com.jaldania.weizhuanbao.im.fragment.PersonFragment;

import java.io.File;

public class CommonIntentUtils {

	//吐丝消息
	public static void displayMsg(String msg) {

		// Uses the application instance, so it can be called from code that holds no Activity.
		ToastUtil.showToast(APP.getInstance(), msg);
	}

	public static void notifyTokenExpired(Context context){
		// Sent through LocalBroadcastManager, so only receivers registered with it inside this app
		// receive the token-expired action.
		Intent intent = new Intent("com.jaldania.weizhuanbao.im.internal.token.expired");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * 拍照
	 *
	 * @param filePath
	 *            图片文件路径
	 */
	public static void postCapture(Fragment fragment, String filePath) {

		// 激活相机
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		File imageFile = new File(filePath);

		Uri fileUri = Uri.fromFile(imageFile);

		// With EXTRA_OUTPUT set, the camera app writes the full image to this file instead of
		// returning a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		try {

			fragment.startActivityForResult(intent, 205);

		} catch (ActivityNotFoundException e) {

			displayMsg("您的设备没有相机应用，请安装相机应用");

		}

	}

	public static void postCapture2(Fragment fragment, File file) {

		// 激活相机
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		Uri fileUri = Uri.fromFile(file);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		try {
			fragment.startActivityForResult(intent, 205);

		} catch (ActivityNotFoundException e) {

			displayMsg("您的设备没有相机应用，请安装相机应用");

		}

	}

	public static void postCapture3(Fragment fragment, File file) {

		// 激活相机
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		Uri fileUri = Uri.fromFile(file);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		try {
			// Same as postCapture2 but with request code 207, so the result can be told apart from
			// 205.
			fragment.startActivityForResult(intent, 207);

		} catch (ActivityNotFoundException e) {

			displayMsg("您的设备没有相机应用，请安装相机应用");

		}

	}

	public static void postCapture4(Fragment fragment, File file,boolean isHeader) {

		// 激活相机
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		Uri fileUri = Uri.fromFile(file);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		try {
			if(isHeader){
				fragment.startActivityForResult(intent, 205);
			}else{
				fragment.startActivityForResult(intent, 207);
			}


		} catch (Exception e) {

			displayMsg("您的设备没有相机应用，请安装相机应用");

		}

	}

	/**
	 * 选择图片
	 */
	public static void postPick(Fragment fragment) {

		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		try {

			fragment.startActivityForResult(intent, 201);

		} catch (ActivityNotFoundException e) {

			displayMsg("没有对应图库应用，请拍照上传");
		}

	}
	/**
	 * 选择图片
	 */
	public static void postPick3(Fragment fragment) {

		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		try {

			fragment.startActivityForResult(intent, 199);

		} catch (ActivityNotFoundException e) {

			displayMsg("没有对应图库应用，请拍照上传");
		}

	}
	
	/**
	 * Accepts only PersonFragment and picks between the same request codes as postPick (201) and
	 * postPick3 (199).
	 */
	public static void postPick4(PersonFragment fragment,boolean isHeader) {

		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		try {
			
			if(isHeader){
				
				fragment.startActivityForResult(intent, 201);
			}else{
				
				fragment.startActivityForResult(intent, 199);
			}

		} catch (Exception e) {

			displayMsg("没有对应图库应用，请拍照上传");
		}

	}

	/**
	 * 裁剪图片
	 */
	public static void cropImageUri(Fragment fragment, Uri uri, File file, int x, int y,int outputX,int outputY) {

		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		// aspectX 宽高的比例
		intent.putExtra("aspectX", x * 10);
		intent.putExtra("aspectY", y * 13);

		intent.putExtra("outputX",outputX);
		intent.putExtra("outputY",outputY);

		// 与下面output设置合用
		intent.putExtra("scale", true);

		// With return-data false, the cropped image goes to the EXTRA_OUTPUT file below instead of
		// being returned as a bitmap in the result Intent.
		intent.putExtra("return-data", false);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		// 设置不用人脸识别
		intent.putExtra("noFaceDetection", true);

		// There is no try/catch here, so if no app handles the crop action,
		// ActivityNotFoundException reaches the caller.
		fragment.startActivityForResult(intent,102);
	}
	
	public static void cropImageUri1(Fragment fragment, Uri uri, File file, int x, int y,int outputX,int outputY) {

		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		// aspectX 宽高的比例
		intent.putExtra("aspectX", x * 10);
		intent.putExtra("aspectY", y * 13);

		// The output size is five times the arguments, so 100 by 130 becomes 500 by 650. The ratio
		// and everything else match cropImageUri, and the request code is 101.
		intent.putExtra("outputX",outputX*5);
		intent.putExtra("outputY",outputY*5);

		// 与下面output设置合用
		intent.putExtra("scale", true);

		intent.putExtra("return-data", false);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		// 设置不用人脸识别
		intent.putExtra("noFaceDetection", true);

		fragment.startActivityForResult(intent,101);
	}

	/**
	 * 通知系统刷新相册
	 *
	 * @param context
	 *        可以为Activity或Service
	 * @param contentUri
	 *        图片的uri
	 */
	public static void galleryAddPic(Context context, Uri contentUri) {
		// Asks the media scanner to index the file, so the gallery shows a newly saved picture.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	public static void galleryAddVoice(Context context, Uri contentUri) {
		// Same scan request, with the Uri passed through the Intent constructor instead of
		// setData.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

}
