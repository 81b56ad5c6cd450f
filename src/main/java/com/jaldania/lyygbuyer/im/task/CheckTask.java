/*
 * Runs a registration check for a phone number off the UI thread and passes the returned code to
 * an optional listener.
 */
package com.jaldania.lyygbuyer.im.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.jaldania.lyygbuyer.im.service.RegisterService;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;

import java.lang.ref.WeakReference;

public class CheckTask extends AsyncTask<String, Integer, String> {
    private WeakReference<Activity> activityWeakReference;
    private OnCheckListener mOnCheckListener;

    public CheckTask(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    public void setOnCheckListener(OnCheckListener OnCheckListener) {
        mOnCheckListener = OnCheckListener;
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays empty when the check throws, so onLoginEnd then receives an empty string.
        String api_code = "";
        try {
            // The phone is the first execute argument; with none, the index error is caught like
            // any other.
            String phone = params[0];
            api_code = RegisterService.registerTocheck(phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api_code;
    }

    @Override
    protected void onPreExecute() {
        if (mOnCheckListener != null) {
            mOnCheckListener.onLoginStart();
        } else {
            Activity activity = activityWeakReference.get();
            if (activity != null) {
                CommonIntentUtils.displayMsg("注册中...");
            }
        }
    }

    @Override
    protected void onPostExecute(String api_code) {
        super.onPostExecute(api_code);
        if (mOnCheckListener != null) {
            mOnCheckListener.onLoginEnd(api_code);
        }
    }

    public interface OnCheckListener {
        void onLoginStart();

        void onLoginEnd(String apicode);
    }
}
