/*
 * Handler that holds its target only through a weak reference and calls doMainTask only when the
 * target still exists and is usable: an Activity must not be finishing, a Fragment must be added
 * and not detached.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class BaseMainHandler<T> extends Handler {

    WeakReference<T> mWeakReference;

    public BaseMainHandler(T thiz) {
        super();
        mWeakReference = new WeakReference(thiz);
    }

    @Override
    public final void handleMessage(Message msg) {
        T thiz = mWeakReference.get();

        if (null != thiz) {
            if (thiz instanceof Activity) {
                if (!((Activity) thiz).isFinishing()) {
                    doMainTask(thiz, msg);
                }
            } else if (thiz instanceof Fragment) {
                if (!((Fragment) thiz).isDetached() && ((Fragment) thiz).isAdded()) {
                    doMainTask(thiz, msg);
                }
            } else {
                doMainTask(thiz, msg);
            }
        }

    }

    /**
     * Runs on the handler's thread with the live, type-checked target.
     */
    public abstract void doMainTask(T thiz, Message msg);
}
