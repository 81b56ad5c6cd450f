/*
 * Crops a picked picture. The file path and a target name arrive as intent extras. The image is
 * loaded and scaled so its shorter side becomes 500 px, then shown under a cutting frame. The
 * confirm button captures the framed area, saves it under the given name in the app image cache
 * directory, returns RESULT_OK and closes. Back closes without setting a result.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.FileCache;
import com.jaldania.lyygbuyer.im.utils.ImageUtils;
import com.jaldania.lyygbuyer.im.utils.SDCardUtils;
import com.jaldania.lyygbuyer.im.view.CuttingFrameView;
import com.jaldania.lyygbuyer.im.view.PerfectControlImageView;

import java.io.File;

public class ClippingPageActivity extends BaseActivity implements View.OnClickListener{
	private PerfectControlImageView imageView;
	private CuttingFrameView cuttingFrameView;
	private Bitmap bitmap;
	private String picName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipping_page);
		initTitle();
		cuttingFrameView= (CuttingFrameView) findViewById(R.id.cutingFrame);
		imageView= (PerfectControlImageView) findViewById(R.id.targetImage);
		picName = getIntent().getStringExtra("name");
		String path = getIntent().getStringExtra("path");
		File file=new File(path);
		// Both targets are 500, so either branch of zoomBitmap makes the shorter side 500 px.
		bitmap = zoomBitmap(file, 500, 500);
		if (bitmap!=null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * =====================================================================
	 * @description: initTitle 标题
	 * @return void
	 * =====================================================================
	 */
	private void initTitle() {
		TextView title= (TextView) findViewById(R.id.title);
		Button rightbtn= (Button) findViewById(R.id.btn_right);
		LinearLayout back= (LinearLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(this);
		rightbtn.setOnClickListener(this);
		rightbtn.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.picture_cutting));
		rightbtn.setText(getResources().getString(R.string._sure));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			this.finish();
			break;
		case R.id.btn_right:
			//拼接截图成新的图片
			Bitmap bitmap = cuttingFrameView.takeScreenShot(this);
			//保存图片在本地
			SDCardUtils.saveMyBitmap(FileCache.getAppImageCacheDirectory(), picName, bitmap);
			// Only the result code is returned, with no intent data attached.
			setResult(RESULT_OK);
			this.finish();
			break;
		default:
			break;
		}

	}
	
	/**
	 * 
	 * =====================================================================
	 * @description: zoomBitmap 将选择的图片进行缩放处理
	 * @param file
	 * @param newWidth
	 * @param newHeight
	 * @return Bitmap
	 * =====================================================================
	 */
	public Bitmap zoomBitmap(File file,int newWidth,int newHeight) {
		int w3;
		int h3;
		Bitmap bitmapOrg=ImageUtils.readImageFromFile(file);
		//获取图片的宽高
		int width=bitmapOrg.getWidth();
		int height=bitmapOrg.getHeight();
		// The shorter side is set to the target and the longer side keeps the aspect ratio.
		// Landscape 1000x800 gives w3 = 500 * 1000 / 800 = 625 and h3 = 500. Portrait 600x900
		// gives w3 = 500 and h3 = 500 * 900 / 600 = 750. Integer division truncates any fraction.
		if (width>=height) {
			w3=newHeight*width/height;
			h3=newHeight;
		}else {
			w3=newWidth;
			h3=newWidth*height/width;
		}
		//计算缩放比例
		float scaleWidth=(float)w3/width;
		float scaleHeight=(float)h3/height;
		//取得想要的缩放的matrix参数
		Matrix matrix=new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		//获取新图片
		Bitmap resizedBitmap=  Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix,true);
		return resizedBitmap;
	}
}
