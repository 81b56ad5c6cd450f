/*
 * Gives version-dependent helpers a single entry point each: a dialog builder themed by SDK level,
 * AsyncTask launching, image path lookup from a picker Uri, and turning off hardware layers on a
 * view. Every method is static and keeps no state. Each one reads Build.VERSION.SDK_INT when it is
 * called and branches on it, so the same call behaves differently across API levels.
 */
package com.jaldania.weizhuanbao.im.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.jaldania.weizhuanbao.im.base.APP;
import com.jaldania.weizhuanbao.im.base.TAppication;

/***兼容性工具类
 */
public class CompatUtils {
    /**
     * 获取兼容当前版本的AlertDialog.Builder
     * @param activity
     * @return
     */
    @SuppressLint("NewApi")
    public static AlertDialog.Builder getCompatDialogBuilder(Activity activity){
        AlertDialog.Builder alertDialogBuilder;
        // The themed two-argument constructor only exists from API 11, so older devices get the
        // default theme. API 11 to 13 gets Holo Light and API 14 and up gets the device default
        // light theme; for example, SDK 12 takes the middle branch.
        if(Build.VERSION.SDK_INT < 11){
            alertDialogBuilder =  new AlertDialog.Builder(activity);
        } else if(Build.VERSION.SDK_INT < 14){
            alertDialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        return alertDialogBuilder;
    }

    /**
     * Uses the same version branches as getCompatDialogBuilder, but accepts any Context rather
     * than requiring an Activity.
     */
    @SuppressLint("NewApi")
    public static AlertDialog.Builder getCompatDialogBuilder2(Context activity){
        AlertDialog.Builder alertDialogBuilder;
        if(Build.VERSION.SDK_INT < 11){
            alertDialogBuilder =  new AlertDialog.Builder(activity);
        } else if(Build.VERSION.SDK_INT < 14){
            alertDialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        return alertDialogBuilder;
    }

    /**
     * execute a AsyncTask
     *
     *
     * @param task
     * @param params
     * @return
     */
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeAsyncTask(
            AsyncTask<Params, Progress, Result> task,
            Params... params) {
        // A null task fails here with a clear message, before either execute path is reached.
        if (task == null) {
            throw new IllegalArgumentException("task can not be null");
        }

        // From Honeycomb on, execute() runs tasks one at a time on a single thread. Passing the
        // shared TAppication pool lets tasks run in parallel there, while older versions keep
        // plain execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(TAppication.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }

        // The same task object is returned so the caller can keep it for cancel or get.
        return task;
    }

    /**
     * This always calls execute(), so from Honeycomb on the task goes to the default serial
     * executor. There is no null check before the call.
     */
    public static <Params, Progress, Result> void executeNormalAsyncTask(
            AsyncTask<Params, Progress, Result> task,
            Params... params) {

        task.execute(params);
    }

    /**
     *
     *兼容自4.4后的图片选取
     * @param uri
     * @return 返回真实路径
     */
    public static String getTruePathFromUri(Uri uri){
        // API 19 is the split: from there the picker Uri is resolved by KKImagePathUtils with the
        // application instance, and older versions use ImageUtils.
        boolean isKitKat = Build.VERSION.SDK_INT >= 19;

        String picturePath = null;
        if(isKitKat){
            picturePath = KKImagePathUtils.getPath(APP.getInstance(), uri);
        }else{
            picturePath = ImageUtils.getImagePathFromUri(uri);
        }

        return picturePath;
    }

    /**
     * 禁止指定View的硬件加速
     * @param view
     */
    public static void compatDisableViewHardware(View view){
        // setLayerType exists only from API 11. The NoSuchMethodError catch ignores devices where
        // the call is still missing, which leaves the view's layer type unchanged.
        if(Build.VERSION.SDK_INT >= 11){
            try {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (NoSuchMethodError e){
            }
        }
    }
}
