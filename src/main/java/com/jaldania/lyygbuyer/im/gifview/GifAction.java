/*
 * Constants and callbacks for reporting GIF decoding progress: four status codes passed to
 * parseReturn, plus a per-loop notification.
 */
package com.jaldania.lyygbuyer.im.gifview;

public interface GifAction {
	/**在gif图片解码前调用*/
	public static final int RETURN_FIRST = 1;
	/**在gif图片解码结束后调用*/
	public static final int RETURN_FINISH = 2;
	/**在gif图片缓存*/
	public static final int RETURN_CACHE_FINISH = 3;
	/**在gif图片解码错误是调用*/
	public static final int RETURN_ERROR = 4;

	public void parseReturn(int flag);

	/**gif每循环玩一圈回调*/
	public void loopEnd();
}
