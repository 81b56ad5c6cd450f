/*
 * Caller-side callback base for BaseDao requests. BaseDao takes a Volley success listener from
 * loadingListener and an error listener from errorListener. These forward to the subclass's
 * onMySuccess or onMyError, then dismiss the optional LoadingDialog if it is showing. Error text
 * comes from VolleyErrorHelper and is also shown through CommonIntentUtils.displayMsg.
 */
package com.jaldania.lyygbuyer.im.internet;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.view.LoadingDialog;

/**
 * 接口回调抽象类
 *
 */
public abstract class VolleyInterface {

    public Context mContext;
    public LoadingDialog dialog;
    public Response.Listener<String> mListener;
    public Response.ErrorListener mErrorListener;

    public VolleyInterface(Context context) {
        this.mContext = context;
    }

    public VolleyInterface(Context context, LoadingDialog dialog) {
        this.mContext = context;
        this.dialog = dialog;
    }

    /*成功回调的接口*/
    public abstract void onMySuccess(String result);

    /*失败回调的接口*/
    public abstract void onMyError(String result);

    /*自己封装的成功接口的回调*/
    public Response.Listener<String> loadingListener() {
        // Each call builds a new listener and stores it in mListener; onMySuccess runs before the
        // dialog is dismissed.
        mListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                onMySuccess(response);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        };
        return mListener;
    }

    /*自己封装的失败接口的回调*/
    public Response.ErrorListener errorListener() {
        mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String string = VolleyErrorHelper.getMessage(error, mContext);
                // Falls back to the generic_error string if no message was produced. onMyError
                // then receives a message computed again from the same error.
                if (string != null) {
                    CommonIntentUtils.displayMsg(string);
                } else CommonIntentUtils.displayMsg(mContext.getResources().getString(R.string.generic_error));
                onMyError(VolleyErrorHelper.getMessage(error, mContext));
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        };
        return mErrorListener;
    }
}
