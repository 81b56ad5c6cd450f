/*
 * Three GIF drawing modes, each carrying a fixed integer code in nativeInt.
 */
package com.jaldania.lyygbuyer.im.gifview;

public enum GifImageType {
	/**绘制到Canvas前,等待线程结束,然后马上绘制*/
	WAIT_FINISH(0),
	/**绘制到Canvas前,不等待线程结束,取出最后的bitmap进行绘制*/
	SYNC_DECODER(1),
	/**覆盖模式加在Bitmap,线程不结束不进行绘制绘制*/
	COVER(2);

	final int nativeInt;
	private GifImageType(int i){
		nativeInt = i;
	}
}
