package com.jaldania.lyygbuyer.im.task;

import android.os.AsyncTask;

import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;

import java.io.File;

/**
 * 上传头像
 */
public class UpLoadAvatarTask extends AsyncTask<Integer, Void, String> {

	private UpLoadAvatarListener upLoadAvatarListener;
	private File file;


	public UpLoadAvatarTask(File _file,UpLoadAvatarListener _upLoadAvatarListener) {
		upLoadAvatarListener = _upLoadAvatarListener;
		file = _file;
	}

	@Override
	protected String doInBackground(Integer... params) {
		String url = null;


		if(!CommonUtils.isNetworkConnected()){
			return url;
		}

		return url;
	}

	@Override
	protected void onPostExecute(String string) {
		super.onPostExecute(string);

		if (string == null) {
			IntentUtils.displayMsg("上传失败，请重试");
		} else {
			upLoadAvatarListener.onSuccess(string);
		}

	}

	public interface UpLoadAvatarListener {
		void onSuccess(String string);
		void onFailure(Exception e);
	}
}
