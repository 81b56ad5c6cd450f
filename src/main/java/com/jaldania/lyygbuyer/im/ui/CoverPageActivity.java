/*
 * Shows the cover screen while startup work runs, then opens the login screen or the main screen.
 * onCreate saves the display size to preferences and records the start time in the time field. It
 * then starts InitTask, which checks the saved login state on a background thread. Once that
 * finishes, the task waits out whatever remains of 1.5 seconds from the recorded start and then
 * navigates.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.UpdateApkInfo;
import com.jaldania.lyygbuyer.im.utils.CompatUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;

import java.lang.ref.WeakReference;

/**
 * 初始封面界面,做些初始化的工作：登陆
 */
public class CoverPageActivity extends BaseActivity {
    /**
     * Start time in milliseconds, set in onCreate before InitTask starts and read by onPostExecute
     * to work out the remaining delay.
     */
    private long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_page);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Config.saveIntPreference("physicalWidth", width);
        Config.saveIntPreference("physicalHeight", height);
        time = System.currentTimeMillis();
        // The task starts after time is set, so the 1.5 second minimum counts from this point.
        CompatUtils.executeAsyncTask(new InitTask(CoverPageActivity.this));
    }

    class InitTask extends AsyncTask<String, Void, UpdateApkInfo> {
        /**
         * Written on the background thread in doInBackground and read later by the posted Runnable
         * on the main thread.
         */
        boolean isLogined = false;
        WeakReference<Activity> reference;

        public InitTask(Activity activity) {
            reference = new WeakReference<Activity>(activity);
        }

        @Override
        protected UpdateApkInfo doInBackground(String... params) {
            //1 判断是否已经是登录状态，待自动登录
            isLogined = Config.isHasLogin();
            // The result is always null, so onPostExecute receives null and does not use it.
            return null;
        }

        @Override
        protected void onPostExecute(UpdateApkInfo updateApkInfo) {
            super.onPostExecute(updateApkInfo);
            // 超过一段时间后(目前为1.5秒),才进入浏览首页
            long deltaTime = System.currentTimeMillis() - time;
            long delay = 1500L;
            // For example, if the check took 400 ms then delay becomes 1100, and if it took 2000
            // ms then delay becomes 0.
            if (deltaTime <  delay) {
                delay = delay - deltaTime;
            } else {
                delay = 0;
            }
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    // This may be null if the activity has already been collected, and it is
                    // passed on to IntentUtils unchanged.
                    Activity activity = reference.get();
                    //1 已经是登录状态，直接进入首页
                    if (!isLogined) {
                        IntentUtils.intoLoginActivity(activity);
                    } else {
                        IntentUtils.intoMainActivity (activity);
                    }
                }
            }, delay);
        }
    }
}
