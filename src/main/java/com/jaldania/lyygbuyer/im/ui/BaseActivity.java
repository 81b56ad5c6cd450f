/*
 * Base for the app's activities: each instance adds itself to TAppication.listActivity in onCreate
 * and removes itself in onDestroy, so that list holds the activities still alive. Subclasses also
 * get a shared User and GsonUtil, start helpers that attach an optional Bundle, a default for the
 * account URL, and a back handler for layout click bindings.
 */
package com.jaldania.lyygbuyer.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.TAppication;
import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {
    public User user = new User();  //登录用户信息的封装的类
    public GsonUtil gsonUtil = new GsonUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The removal in onDestroy must pair with this add, or finished activities would stay in
        // the shared list.
        TAppication.listActivity.add(this);
    }

    @Override
    protected void onDestroy() {
        TAppication.listActivity.remove(this);
        super.onDestroy();
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the target with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 未登录过时总帐号URL为空，取服务器列表的地址，APIConstants的接口地址由它拼成
     */
    public void setBaseUrl() {
        // Only the first entry of the base_url array is used, and only while no account URL is
        // stored, so a saved URL is never overwritten.
        if (TextUtils.isEmpty(Config.getAccount_url())) {
            Config.saveAccount_url(getResources().getStringArray(R.array.base_url)[0]);
        }
    }

    /**
     * 返回
     */
    public void back(View v) {
        // The View parameter lets layouts bind this through android:onClick; ContactsMsgAty
        // overrides it to call refreshData before finishing.
        finish();
    }
}
