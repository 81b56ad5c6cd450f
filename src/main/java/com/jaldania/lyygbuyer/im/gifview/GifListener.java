/*
 * Callbacks reporting a play count and a frame count, plus three constants selecting whether
 * loops, frames, or both are counted.
 */
package com.jaldania.lyygbuyer.im.gifview;

public interface GifListener {

	/**gif图片播放结束回调(循环一整圈算一次)*/
	public static final int LOOP_ONLY = 1;
	/**gif图片播放结束回调(播放到一帧时算一次)*/
	public static final int FRAME_COUNT_ONLY = 2;
	/**gif图片播放结束回调(循环一整圈，播放到一帧时都算一次)*/
	public static final int LOOP_AND_FRAME_COUNT = 3;

	/**GifImage播放次数*/
	public void gifEnd(int count);

	/**GifImage播放帧数*/
	public void frameCount(int count);
}
