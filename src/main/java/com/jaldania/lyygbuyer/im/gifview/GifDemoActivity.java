/*
 * An Activity implementing GifListener whose callbacks are empty, so every playback event is
 * ignored.
 */
package com.jaldania.lyygbuyer.im.gifview;

import android.app.Activity;

public class GifDemoActivity extends Activity implements GifListener {

	@Override
	public void frameCount(int count) {
	}

	@Override
	public void gifEnd(int time) {
	}


}
