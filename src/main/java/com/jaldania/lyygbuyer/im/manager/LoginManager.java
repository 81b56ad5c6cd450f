/*
 * Logs a user in against one of several server base URLs, picking a host at random for each
 * attempt. In cookie mode it retries on another host after each network error. The host list is
 * loaded in the constructor from a cached file, or failing that from a string-array resource. A
 * successful login adds the domains it returns, and the list is written back to the same file.
 * Results reach the caller through the onBackCall interface.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.LoginBean;
import com.jaldania.lyygbuyer.im.imservice.MessageService;
import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.CacheUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.SharePreUtil;
import com.jaldania.lyygbuyer.im.view.LoadingDialog;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class LoginManager {
    /**
     * The full set of known hosts. It only grows, and it is the list that gets persisted.
     */
    private List<String> url = new ArrayList<>();
    /**
     * Candidate hosts for the next attempt; a host is removed here when a request to it errors in
     * cookie mode.
     */
    private List<String> url_cache = new ArrayList<>();
    private Random random = new Random();
    private GsonUtil gson;
    private User user;
    private Context mContext;
    private CacheUtils cacheUtils;

    public LoginManager(GsonUtil gson, User user, Context mContext) {
        this.gson = gson;
        this.user = user;
        this.mContext = mContext;
        cacheUtils = new CacheUtils(mContext);
        initData(gson, mContext);
    }

    /**
     * Cached file content wins over the resource array. The resource copy is saved on first use so
     * later runs read the file. Both lists start out holding the same hosts.
     */
    private void initData(GsonUtil gson, Context mContext) {
        String rom = cacheUtils.loadFromRom_collect("base_url.txt");
        List<String> data;
        if (!TextUtils.isEmpty(rom)) {
            data = gson.resolveJSONArray(rom, String.class);
        } else {
            data = Arrays.asList(mContext.getResources().getStringArray(R.array.base_url));
            cacheUtils.saveToRom_collect(gson.toJson(data), "base_url.txt");
        }
        url.addAll(data);
        url_cache.addAll(data);
    }


    public void login(final String phone, final String pwd, final boolean RemenberState,
                      final boolean isCookies, LoadingDialog dialog, final onBackCall backCall) {
        // This check also ends a cookie-mode retry chain. For example, with two hosts each failure
        // removes one, and the third call finds url_cache empty, shows the failure message and
        // returns.
        if (url.size() == 0 || url_cache.size() == 0) {
            CommonIntentUtils.displayMsg("连接服务器失败");
            return;
        }
        // The loading dialog is shown only in cookie mode, but it is passed to VolleyInterface in
        // both modes.
        if (dialog != null&&isCookies) {
            dialog.setTitle("正在登录");
            dialog.show();
        }
        final String randomData = getRandomData();
        user.getLoginData(randomData, mContext, phone, pwd, new VolleyInterface(mContext, dialog) {
            @Override
            public void onMySuccess(String content) {
                // The message service is stopped before the response is inspected, whatever the
                // result turns out to be.
                mContext.stopService(new Intent(mContext, MessageService.class));
                LoginBean login = gson.resolveJSONObject(content, LoginBean.class);
                String apiCode = login.getError();
                // The host used is stored as the account URL on every successful HTTP response,
                // even when the API reports an error.
                Config.saveAccount_url(randomData);
                if (apiCode.equals("success")) {
                    saveData(login, pwd, RemenberState, isCookies);
                    backCall.onSuccessLisener();
                } else if (apiCode.equals("unregistered")) {
                    showNoRegisterDialog2(backCall, isCookies);
                } else if ("token error".equals(apiCode)) {
                    CommonIntentUtils.displayMsg("密码或账号错误！");
                    // Only the non-cookie mode hands error cases back to the caller; cookie mode
                    // just shows the message.
                    if (!isCookies) backCall.onDialogLisener();
                } else {
                    CommonIntentUtils.displayMsg("网络异常，请检查网络！！");
                    if (!isCookies) backCall.onDialogLisener();
                }
            }

            @Override
            public void onMyError(String content) {
                // The recursive call reuses the same arguments, so each retry draws from the hosts
                // that remain until none are left.
                if (isCookies) {
                    url_cache.remove(randomData);
                    login(phone, pwd, RemenberState, isCookies, dialog, backCall);
                } else {
                    backCall.onDialogLisener();

                }
            }
        });

    }

    /**
     * Stores the remember-password flag and the password, then the URLs and login key sent by the
     * server. In cookie mode it first resets the message badge and message count, the contacts
     * state and two cache files to empty.
     */
    private void saveData(LoginBean login, String pwd, boolean RemenberState, boolean isCookies) {
        Config.saveUserInfoBooleanValue("pwd_flag", RemenberState);
        Config.saveUserPwd(pwd);
        //LoginCooies ---------->
        if (isCookies) {
            SharePreUtil.saveBooleanData(mContext, "message_dot", false);
            SharePreUtil.saveIntData(mContext, "message_num", 0);
            Config.saveContatctsDataState("");
            cacheUtils.saveToRom_collect("", "recomment_cache.txt");
            cacheUtils.saveToRom_collect("", "collect_cache.txt");
        }
        //<----------LoginCooies
        Config.saveCdn_img_url(login.getCdn_img_url());
        Config.saveWithdraw_url(login.getWithdraw_url());
        Config.saveLogin_key(login.getLogin_key());
        Config.saveOrder_detail_url(login.getOrder_detail_url());
        Config.saveMall_url(login.getMall_url());
        // A new domain is appended to both lists only if url lacks it, so url never gets
        // duplicates. For example, url [a,b] with domains [b,c] becomes [a,b,c], and c is also
        // added to url_cache. The file is rewritten only when the server sent at least one domain.
        if (login.getLogin_domain().size() != 0) {
            for (int i = 0; i < login.getLogin_domain().size(); i++) {
                if (!url.contains(login.getLogin_domain().get(i))) {
                    url.add(login.getLogin_domain().get(i));
                    url_cache.add(login.getLogin_domain().get(i));
                }
            }
            cacheUtils.saveToRom_collect(gson.toJson(url), "base_url.txt");
        }
    }

    /**
     * Refills the candidate list from the full list when it is empty, then returns a uniformly
     * random entry.
     */
    private String getRandomData() {
        if (url_cache.size() == 0) {
            url_cache.addAll(url);
        }
        int anInt = random.nextInt(url_cache.size());
        return url_cache.get(anInt);
    }

    /**
     * onSuccessLisener runs after a saved successful login. onDialogLisener reports failures in
     * non-cookie mode and the register choice in cookie mode.
     */
    public interface onBackCall {
        void onSuccessLisener();

        void onDialogLisener();
    }

    /**
     * 提示未注册
     *
     * @param isCookies
     */
    private void showNoRegisterDialog2(final onBackCall backCall, final boolean isCookies) {
        ((CustomDialog.Builder) new CustomDialog.Builder(mContext).
                setTitle("温馨提示")
                .setMessage("您的手机号暂未注册，您可以通过注册来登录！")
                .setNegativeButton("取消", null)
                .setPositiveButton("注册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // In non-cookie mode the register button triggers no callback.
                        if (isCookies) {
                            backCall.onDialogLisener();
                        }
                    }
                })
        ).setCancelable(true).create().show();
    }
}
