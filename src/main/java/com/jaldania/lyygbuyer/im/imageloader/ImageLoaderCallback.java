/*
 * Callback contract for image loads: an optional bitmap transform, a handler for loaded bitmaps,
 * and a step that posts them.
 */
package com.jaldania.lyygbuyer.im.imageloader;

import android.graphics.Bitmap;

public interface ImageLoaderCallback {

	public abstract Bitmap doCustomTask(Bitmap bitmap); // 自定义对bitmap加工的方法
															// 如果返回Bitmap不为null则直接使用本方法的返回对象送去处理

	public abstract boolean handleImageLoaded(Bitmap... bitmap); // 处理已加载的bitmap

	public abstract void sendLoadedMessage(Bitmap... bitmap); // 发送图片处理消息并等待队列执行
}
