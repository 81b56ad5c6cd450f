/*
 * Base for fragments that gives each instance its own User and GsonUtil. Two launch helpers build
 * an explicit Intent to cls, attach the bundle only when it is non-null, and start it directly or
 * for a result.
 */
package com.jaldania.lyygbuyer.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;

public class BaseFragment extends Fragment {
    public User user = new User();  //登录用户信息的封装的类
    public GsonUtil gson = new GsonUtil();

    public void startActivity(Class<?> cls, Bundle bundle) {
        // getActivity is null while the fragment is detached, so call these only while it is
        // attached.
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
