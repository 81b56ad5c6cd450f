/*
 * Opens the app's screens with explicit Intents and passes the caller's data as extras under fixed
 * string keys, so each receiving screen must read the same keys, spelled exactly as written here.
 * Some helpers finish the calling Activity after starting the next one, which removes it from the
 * back stack. Others use startActivityForResult with a fixed or caller-supplied request code, so
 * the result comes back to that caller's onActivityResult under that code. The class keeps no
 * state, and a toast helper shows messages through the application instance.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaldania.lyygbuyer.im.base.TAppication;
import com.jaldania.lyygbuyer.im.bean.ClerkInfo;
import com.jaldania.lyygbuyer.im.bean.CollectInfo;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.fragment.PersonFragment;
import com.jaldania.lyygbuyer.im.fragment.PublicStateFragment;
import com.jaldania.lyygbuyer.im.ui.ClerkNotesActivity;
import com.jaldania.lyygbuyer.im.ui.ClippingPageActivity;
import com.jaldania.lyygbuyer.im.ui.CreateNewStateActivity;
import com.jaldania.lyygbuyer.im.ui.DetailPushChatMsgActivity;
import com.jaldania.lyygbuyer.im.ui.DetailWebViewActivity;
import com.jaldania.lyygbuyer.im.ui.EditClerkNoteActivity;
import com.jaldania.lyygbuyer.im.ui.ForgetPwdActivity;
import com.jaldania.lyygbuyer.im.ui.LoginActivity;
import com.jaldania.lyygbuyer.im.ui.MainActivity;
import com.jaldania.lyygbuyer.im.ui.MallMsgAty;
import com.jaldania.lyygbuyer.im.ui.MipcaActivityCapture;
import com.jaldania.lyygbuyer.im.ui.MsgSettingsActivity;
import com.jaldania.lyygbuyer.im.ui.OptMsgListActivity;
import com.jaldania.lyygbuyer.im.ui.OrderWebActivity;
import com.jaldania.lyygbuyer.im.ui.PersonStateActivity;
import com.jaldania.lyygbuyer.im.ui.PicturePickActivity;
import com.jaldania.lyygbuyer.im.ui.ProductActivity;
import com.jaldania.lyygbuyer.im.ui.RegisterFinishActivity;
import com.jaldania.lyygbuyer.im.ui.RegisterToCheckActivity;
import com.jaldania.lyygbuyer.im.ui.SelectMallActivity;
import com.jaldania.lyygbuyer.im.ui.ShareInfoWebActivity;
import com.jaldania.lyygbuyer.im.ui.ShareMoneyAty;

import java.util.HashMap;

/**
 * 页面跳转相关类
 */

public class IntentUtils {
    /**
     * The caller is finished right after the start call, so pressing Back from the main screen
     * does not return to it; the login, registration, password and scan helpers below do the same.
     */
    public static void intoMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void intoLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void intoPublicStateActivity(Activity activity) {
        Intent intent = new Intent(activity, PublicStateFragment.class);
        activity.startActivity(intent);
        activity.finish();
    }
    public static void intoCheckPhoneToRegister(Activity activity) {
        Intent intent = new Intent(activity, RegisterToCheckActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void intoRegisterNextActivity(Activity activity) {
        Intent intent = new Intent(activity, RegisterFinishActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void intoForgetPwdActivity(Activity activity) {
        Intent intent = new Intent(activity, ForgetPwdActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void intoMipcaActivity(Activity activity) {
        Intent intent = new Intent(activity, MipcaActivityCapture.class);
        activity.startActivity(intent);
        activity.finish();
    }

    //Toast 服务
    public static void displayMsg(String msg) {
        // Takes the application instance rather than an Activity, so it can be called from places
        // that hold no Context, such as callbacks.
        ToastUtil.showToast(TAppication.getInstance(), msg);
    }

    /**
     * Only the "url" extra is set and the caller stays on the back stack; no result is requested.
     */
    public static void intoDetailWebViewActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, DetailWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);

    }


    /**
     * Accepts any Context, so a caller that is not an Activity can use it; this overload also adds
     * the "favorite" flag.
     */
    public static void intoDetailWebViewActivity(Context activity, String url,boolean favorite) {
        Intent intent = new Intent(activity, DetailWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("favorite",favorite);
        activity.startActivity(intent);

    }

    public static void intoDetailWebViewActivity(Activity activity, String url,boolean favorite,boolean state) {
        Intent intent = new Intent(activity, DetailWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("favorite",favorite);
        intent.putExtra("state",true);
        activity.startActivityForResult(intent,292);

    }

    /**
     * Starts the detail page for result with code 291, sending the list position and the item so
     * the caller can match the returned result to that row; the MallDataBean overload below uses
     * the same keys and the same code.
     */
    public static void intoDetailWebViewActivity(Activity activity, String url , boolean favorite, String mallid, int postion, CollectInfo info) {
        Intent intent = new Intent(activity, DetailWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("favorite", favorite);
        intent.putExtra("mallid", mallid);
        intent.putExtra("postion", postion);
        intent.putExtra("info", info);
        activity.startActivityForResult(intent,291);
    }

    /**
     * Same as the CollectInfo overload; because both put the item under "info" and use code 291,
     * the caller's onActivityResult has to tell the two item types apart by some other means.
     */
    public static void intoDetailWebViewActivity(Activity activity, String url , boolean favorite, String mallid, int postion, MallDataBean info) {
        Intent intent = new Intent(activity, DetailWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("favorite", favorite);
        intent.putExtra("mallid", mallid);
        intent.putExtra("postion", postion);
        intent.putExtra("info", info);
        activity.startActivityForResult(intent,291);
    }

    /**
     * The clerk info is put into a Bundle as a Serializable under "clerkInfo" and attached to the
     * Intent with putExtras.
     */
    public static void intoShareInfoWebViewActivity(Activity activity,  ClerkInfo clerkInfo) {
        Intent intent = new Intent(activity, ShareInfoWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("clerkInfo",clerkInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    /**
     * The map must not be null; missing keys give null extras. The map's "urTx" entry is sent
     * under the "url" extra key, while "title" keeps its name.
     */
    public static void intoOrderDetailWebViewActivity(
            Activity activity,
            HashMap<String,String>hashMap,
            boolean type) {
        Intent intent = new Intent(
                activity,
                OrderWebActivity.class);
        intent.putExtra(
                "title",
                hashMap.get("title"));
        intent.putExtra(
                "url",
                hashMap.get("urTx"));
        intent.putExtra(
                "type",
                type);
        activity.startActivity(intent);

    }

    /**
     * Copies the "userId", "portrait" and "nick" entries from the map into extras of the same
     * names; a key missing from the map yields a null extra.
     */
    public static void intoPersonStatePageActivity(
            Context activity,
            HashMap<String,String> hashMap) {
        Intent intent = new Intent(
                activity,
                PersonStateActivity.class);
        intent.putExtra(
                "userId",
                hashMap.get("userId"));
        intent.putExtra(
                "portrait",
                hashMap.get("portrait"));
        intent.putExtra(
                "nick",
                hashMap.get("nick"));
        activity.startActivity(intent);
    }

    /**
     * The count of images already chosen is sent so the picker can take it into account, and the
     * pick result returns under request code 107.
     */
    public static void intoPicturePickActivity(Activity activity, int alreadySelectedImages) {
        Intent intent = new Intent(activity, PicturePickActivity.class);
        intent.putExtra("alreadySelectedImages", alreadySelectedImages);
        activity.startActivityForResult(intent, 107);
        // Called after startActivity so it replaces the default transition for this launch with a
        // fade in and fade out.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void intoPublishStateActivity(Activity activity) {
        Intent intent = new Intent(activity, CreateNewStateActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Uses the Fragment's own startActivityForResult, so the result with code 303 is delivered to
     * that fragment's onActivityResult, not to its host Activity's. The fragment must be attached,
     * because getActivity() provides the Intent's context.
     */
    public static void intoClippingPageActivity(PersonFragment fragment, String filePath, String name) {
        Intent intent = new Intent(fragment.getActivity(), ClippingPageActivity.class);
        intent.putExtra("path",filePath);
        intent.putExtra("name",name);
        fragment.startActivityForResult(intent,303);
    }

    /**
     * The caller's message count is passed under the "optcount" key, which differs from the
     * parameter name.
     */
    public static void intoOptMsgListActivity(Context context, int optmsgcount) {
        Intent intent =new Intent(context, OptMsgListActivity.class);
        intent.putExtra("optcount",optmsgcount);
        context.startActivity(intent);
    }

    /**
     * Sends the chat partner's id, nick, avatar, unread count, company id and remind value, plus
     * the "isback" flag, and waits for a result under code 308.
     */
    public static void intoDetailMsgListActivity(
            Activity context,
            boolean isBack,
            String chatFromId,
            String chatNick,
            int unReadMsg,
            String companyid,
            String isremind,
            String fromAvatar) {
        Intent intent = new Intent(context, DetailPushChatMsgActivity.class);
        intent.putExtra("chatFromId", chatFromId);
        intent.putExtra("chatNick", chatNick);
        intent.putExtra("unReadMsg", unReadMsg);
        intent.putExtra("companyid", companyid);
        intent.putExtra("isremind", isremind);
        intent.putExtra("fromAvatar", fromAvatar);
        intent.putExtra("isback",isBack);
        context.startActivityForResult(intent,308);
    }

    public static void intoDetailMsgSettingActivity(Context context, String chatFromId,String chatNick) {
        Intent intent = new Intent(context, MsgSettingsActivity.class);
        intent.putExtra("chatFromId",chatFromId);
        intent.putExtra("chatNick",chatNick);
        context.startActivity(intent);
    }
    /**
     * Restarts the main screen at tab 0 and finishes the caller, so the caller is left instead of
     * being brought back on Back.
     */
    public static void intoMsgFragmentList(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("position", 0); // 会话列表在首页的消息tab
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The request code comes from the caller, so that screen can tell this result apart from its
     * other requests; the ClerkNotesActivity overload below works the same way.
     */
    public static void intoSelectMallActivity(EditClerkNoteActivity activity, int REQUEST) {
        Intent intent = new Intent(activity, SelectMallActivity.class);
        activity.startActivityForResult(intent,REQUEST);
    }

    public static void intoSelectMallActivity(ClerkNotesActivity activity, int REQUEST) {
        Intent intent = new Intent(activity, SelectMallActivity.class);
        activity.startActivityForResult(intent,REQUEST);
    }

    /**
     * Sends the new-note flag under "isNewBuild", together with the note id and the reject text.
     * The editor is not started for result, so any change must reach the notes list in some other
     * way.
     */
    public static void intoEditNotesActivity(ClerkNotesActivity activity,boolean isnewCreat,int pid,String reject) {
        Intent intent = new Intent(activity,EditClerkNoteActivity.class);
        intent.putExtra("isNewBuild",isnewCreat);
        intent.putExtra("pid",pid);
        intent.putExtra("reject",reject);

        activity.startActivity(intent);
    }

    public static void intoNotesListActivity(Context context) {
        Intent intent = new Intent(context,ClerkNotesActivity.class);
        context.startActivity(intent);
    }

    public static void intoShareMoneyActivity(Context context) {
        Intent intent = new Intent(context,ShareMoneyAty.class);
        context.startActivity(intent);
    }

    /**
     * The company id goes under the lower-case "compid" key, and the chosen product returns to the
     * editor under request code 540.
     */
    public static void intoProductActivity(EditClerkNoteActivity activity,int Compid) {
        Intent intent = new Intent(activity,ProductActivity.class);
        intent.putExtra("compid",Compid);
        activity.startActivityForResult(intent,540);

    }


    /**
     * Takes a plain Context and sets no extras, so the mall messages screen must load its own
     * data.
     */
    public static void intoMallMsgAty(Context context) {
        Intent intent = new Intent(context,MallMsgAty.class);
        context.startActivity(intent);
    }
}
