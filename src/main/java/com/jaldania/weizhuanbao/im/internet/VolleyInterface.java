/*
 * Adapts Volley's listener pair to two abstract callbacks. A response string goes to onMySuccess.
 * A failure is first shown through CommonIntentUtils.displayMsg and then passed to onMyError as
 * text from VolleyErrorHelper.
 */
package com.jaldania.weizhuanbao.im.internet;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;

/**
 * 网络接口回调接口
 */
public abstract class VolleyInterface {
    public Context mContext;
    public  Response.Listener<String> mListener;
    public Response.ErrorListener mErrorListener;

    public VolleyInterface(Context mContext){
        this.mContext = mContext;
    }

    public abstract void onMySuccess(String result);
    public abstract  void onMyError(String error);

    public Response.Listener<String> loadingListener(){
       // Each call makes a new listener and overwrites mListener, so one instance can serve
       // several requests.
       mListener  = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                onMySuccess(s);
            }
        };
        return  mListener;
    }

    public Response.ErrorListener errorListener(){
        mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String errorMsg = VolleyErrorHelper.getMessage(volleyError, mContext);
                if (errorMsg != null){
                    CommonIntentUtils.displayMsg(errorMsg);
                }else {
                    CommonIntentUtils.displayMsg(mContext.getResources().getString(R.string.generic_error));
                }
                // onMyError may receive null, because this second lookup has no generic fallback
                // like the displayed text has.
                onMyError(VolleyErrorHelper.getMessage(volleyError, mContext));
            }
        };
        return mErrorListener;
    }
}
