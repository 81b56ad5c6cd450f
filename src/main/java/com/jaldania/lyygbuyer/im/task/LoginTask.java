/*
 * Logs a user in on a worker thread: doInBackground hashes the password with MD5 and sends the
 * phone and hash to LoginService, and onPostExecute passes the returned code to the listener.
 * Before that, onPreExecute either tells the listener that login has started or, when there is no
 * listener, shows a progress message if the activity can still be reached through the weak
 * reference.
 */
package com.jaldania.lyygbuyer.im.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.jaldania.lyygbuyer.im.service.LoginService;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.StringUtils;

import java.lang.ref.WeakReference;

public class LoginTask extends AsyncTask<String,Integer,String> {
    Exception exception;

    boolean isConnectionError=false;
    private Context context;
    private OnLoginListener mOnLoginListener;

    private WeakReference<Activity> activityWeakReference;

    public LoginTask(Activity activity) {
        this.context = activity;
        activityWeakReference = new WeakReference<Activity>(activity);
    }

    public void setOnLoginListener(OnLoginListener listener) {
        mOnLoginListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // Starts empty so that any exception, including missing parameters, yields an empty code
        // rather than null.
        String apiCode = "";
        try {
            String phone = params[0];
            String pwd = StringUtils.getMD5Str(params[1]);
            apiCode = LoginService.login(context, phone, pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiCode;
    }

    @Override
    protected void onPreExecute() {
        if (mOnLoginListener != null) {
            mOnLoginListener.onLoginStart();
        } else {
            Activity activity = activityWeakReference.get();
            if (activity != null) {
                CommonIntentUtils.displayMsg("登录中...");
            }
        }
    }

    @Override
    protected void onPostExecute(String api_code) {
        super.onPostExecute(api_code);
        // With no listener set, the result code is dropped.
        if (mOnLoginListener != null) {
            mOnLoginListener.onLoginEnd(api_code);
        }
    }

    public interface OnLoginListener {

        public void onLoginEnd(String apiCode);

        public void onLoginStart();
    }
}
