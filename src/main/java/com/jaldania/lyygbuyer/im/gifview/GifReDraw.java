package com.jaldania.lyygbuyer.im.gifview;

/**
 * Callers must check for -1 before scheduling the returned delay.
 */
public interface GifReDraw {
	/**
	 * 当解码线程阻塞时,需要GifView从新绘制Bitmap
	 *  return -1 完全停止绘制view(时间超长)
	 *  return int time(Millisecond) 常规
	 */
	public int reDraw();
}
