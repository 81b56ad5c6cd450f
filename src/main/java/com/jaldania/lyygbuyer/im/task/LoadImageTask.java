/*
 * Records six execute arguments (thumbnail path, local full-size path, remote path, image view,
 * activity and message) into fields on the worker thread, and produces a null bitmap with no
 * post-execute step.
 */
package com.jaldania.lyygbuyer.im.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.jaldania.lyygbuyer.im.bean.PushChat;

public class LoadImageTask extends  AsyncTask<Object, Void, Bitmap>{

	String localFullSizePath = null;
	String thumbnailPath = null;
	String remotePath = null;
	Activity activity;
	 private ImageView iv = null;
	PushChat pushChat = null;
	int chatType;

	// 只保存传入的参数，不加载图片
	@Override
	protected Bitmap doInBackground(Object... args) {
		// The arguments must arrive in exactly this order and with these types, or the casts throw
		// ClassCastException.
		thumbnailPath = (String) args[0];
		localFullSizePath = (String) args[1];
		remotePath = (String) args[2];
		 iv = (ImageView)args[3];
		 activity=(Activity)args[4];
		 pushChat=(PushChat)args[5];
		return null;
	}

}
