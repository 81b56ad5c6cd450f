/*
 * Shows the user's profile tab. It first fills the header from the user record stored in the local
 * database, then asks the server for fresh profile data, trims the upload and download paths,
 * repaints the header, and saves the values to the database and Config. A broadcast receiver
 * registered during view creation runs the same load again when the background-update action
 * arrives. It passes state 1, so the prompt to set up avatar and nick only appears on the first
 * load (state 0). Clicks send each menu row to its screen, to the share manager, or to a logout
 * that clears the login flag, the caches and the unread counters and stops the message service.
 * The inherited user and gson objects do the request and the parsing.
 */
package com.jaldania.lyygbuyer.im.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.api.APIConstants;
import com.jaldania.lyygbuyer.im.bean.MineBean;
import com.jaldania.lyygbuyer.im.imservice.MessageService;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.manager.ShareAPPManager;
import com.jaldania.lyygbuyer.im.ui.CardAty;
import com.jaldania.lyygbuyer.im.ui.MineAty;
import com.jaldania.lyygbuyer.im.ui.MyFormAty;
import com.jaldania.lyygbuyer.im.ui.OrderListActivity;
import com.jaldania.lyygbuyer.im.ui.SettingAty;
import com.jaldania.lyygbuyer.im.ui.StandingsAty;
import com.jaldania.lyygbuyer.im.ui.WthdrawAty;
import com.jaldania.lyygbuyer.im.utils.CacheUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.Dbutils;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.PicassoUtils;
import com.jaldania.lyygbuyer.im.utils.SharePreUtil;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 我的frgagment
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener {

    //用户头像
    @ViewInject(R.id.frgt_person_logo)
    private SelectableRoundedImageView logo;

    //用户nick
    @ViewInject(R.id.frgt_person_nick)
    private TextView nick;

    //用户id
    @ViewInject(R.id.frgt_person_id)
    private TextView id;

    //vip标识图
    @ViewInject(R.id.frgt_person_vip)
    private ImageView vip;

    /**
     * Created and registered in initView and unregistered in onDestroy; null means registration
     * never happened.
     */
    private PersonReceiver personReceiver;

    /**
     * Assigned once in initView; the network callback, the dialog and onDestroy all use this
     * reference instead of calling getActivity again.
     */
    private Activity activity;

    //分享
    private ShareAPPManager manager;

    /**
     * Used only at logout, to overwrite the three cache files with empty content.
     */
    private CacheUtils cacheUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        // Fills the @ViewInject fields and binds the @OnClick ids; this must run before initView,
        // because setDataToView writes to nick, id, vip and logo.
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        activity = getActivity();
        // Built after activity is assigned, because the manager needs the host activity.
        manager = new ShareAPPManager(activity,user,gson);
        cacheUtils = new CacheUtils(activity);

        //注册广播接收者
        personReceiver = new PersonReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldania.weizhuanbao.UPDATE_PER_BG_DATA");
        CommonUtils.registerReceiver(activity, personReceiver,intentFilter);

        // State 0 marks the first load, which is the only one that may show the setup dialog.
        initLocaData(0);
    }

    /**
     * The state value is passed through to initData: 0 from initView, 1 from the broadcast
     * receiver.
     */
    private void initLocaData(int state) {
        MineBean userInfoData = Dbutils.getUserInfoData();
        // With no stored record, the header stays as inflated until the server reply arrives.
        if (userInfoData != null) {
            setDataToView(userInfoData);
        }
        // The server request is made every time, whether or not a local record was found.
        initData(state);
    }

    private void setDataToView(final MineBean userInfoData) {
        nick.setText(userInfoData.getNick());
        id.setText(userInfoData.getUserId());
        // Only approve == 1 shows the badge; any other value hides it.
        if (userInfoData.getApprove() == 1) {
            vip.setVisibility(View.VISIBLE);
        } else {
            vip.setVisibility(View.GONE);
        }
        // A local avatar path is preferred (type 2); if it is empty, or if loading it fails, the
        // remote canvas is loaded with type 1.
        if (TextUtils.isEmpty(userInfoData.getLocal_canvas())) {
            PicassoUtils.setTypeImage(activity, logo, userInfoData.getCanvas(), 1);
        } else {
            PicassoUtils.setTypeImage(activity, logo, userInfoData.getLocal_canvas(), 2, new PicassoUtils.onListener() {
                @Override
                public void onErrorListener() {
                    PicassoUtils.setTypeImage(activity, logo, userInfoData.getCanvas(), 1);
                }

                @Override
                public void onSuccessListener() {

                }
            });
        }
    }

    private void setDialog(MineBean userInfoData) {
        String userPhone = Config.getUserPhone();
        // Builds the default nick from the last four digits of the phone, e.g. a phone ending in
        // 5678 gives "店员5678"; the phone must have at least four characters or substring throws.
        String content = "店员" + userPhone.substring(userPhone.length() - 4, userPhone.length());
        // The prompt shows when the nick still equals that default, or when the avatar URL still
        // contains "icon_portrait".
        if (content.equals(userInfoData.getNick()) || userInfoData.getCanvas().contains("icon_portrait")){
            new CustomDialog.Builder(activity)
                    .setTitle("温馨提示")
                    .setMessage("你的头像和昵称还没有初始化，点击确定立即去设置！")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(MineAty.class, null);
                        }
                    })
                    .setCancelable(true)
                    .create().show();
        }
    }

    private void initData(final int state) {
        user.getMineUserInfo(new VolleyInterface(activity) {
            @Override
            public void onMySuccess(String content) {
                // The reply is a JSON array, and only its first element is used, so the array must
                // not be empty.
                List<MineBean> mineBeen = gson.resolveJSONArray(content, MineBean.class);
                MineBean Bean = mineBeen.get(0);
                String upload = Bean.getUploadPath();
                // Keeps everything up to and including the last "/", e.g. "a/b/c.do" becomes
                // "a/b/"; with no "/" the index is -1 and the result is "".
                int  end = upload.lastIndexOf("/");
                upload = upload.substring(0, end+1);
                Bean.setUploadPath(upload);
                String download = Bean.getFilePath();
                // Keeps text through the character after the last 'p', e.g. "abcpdef" (last 'p' at
                // 3) becomes "abcpd"; the last 'p' must not be the final character, or the end
                // index passes the length.
                int  end2 = download.lastIndexOf("p");
                download = download.substring(0, end2+2);
                Bean.setFilePath(download);
                // Skipped on broadcast refreshes, so the prompt is not repeated each time the
                // background changes.
                if (state == 0){
                    setDialog(Bean);
                }

                setDataToView(Bean);
                // Saving to the database lets the next initLocaData show this record right away.
                Dbutils.saveAndUpdateUserInfo(Bean);
                //缓存默认首页俩个tab
                Config.saveFirsthometab(Bean.getFirsthometab());
                //缓存个人背景
                Config.saveBgName(Bean.getBg());
                //缓存个人头像
                Config.saveAvatarName(Bean.getCanvas());
                // Verify and approve are cached in Config along with the other profile values.
                Config.saveVerify(Bean.getVerify());
                //缓存用户名称
                Config.saveUserName(Bean.getNick());
                //缓存文件上传路径
                Config.saveUpLoadPath(Bean.getUploadPath());
                //缓存文件下载路径
                Config.saveDownLoad(Bean.getFilePath());
                //是否分享
                Config.saveIs_Share(Bean.getIs_share()+"");
                Config.saveApprove(Bean.getApprove());
            }

            @Override
            public void onMyError(String content) {
            }
        });
    }

    @OnClick({R.id.frgt_person_userinfo,//个人信息
                R.id.frgt_person_order,//我的订单
                R.id.frgt_person_withdraw,//账户管理
                R.id.frgt_person_integral,//我的积分
                R.id.frgt_person_card,//我的名片
                R.id.frgt_person_share_friend,//分享给朋友
                R.id.frgt_person_form,//结算单
                R.id.frgt_person_inquire,//结算单查询
                R.id.frgt_person_note,//笔记
                R.id.frgt_person_setting,//设置
                R.id.frgt_person_exit//退出登陆
    })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frgt_person_userinfo://个人信息
                startActivity(MineAty.class,null);
                break;
            case R.id.frgt_person_order://订单
                // Orders are opened with an explicit Intent built from getActivity rather than the
                // startActivity(Class, Bundle) helper.
                Intent intent = new Intent(getActivity(), OrderListActivity.class);
                startActivity(intent);
                break;
            case R.id.frgt_person_withdraw://账户管理
                startActivity(WthdrawAty.class,null);
                break;
            case R.id.frgt_person_integral://我的积分
                startActivity(StandingsAty.class,null);
                break;
            case R.id.frgt_person_note://我的笔记
                IntentUtils.intoNotesListActivity(getActivity());
                break;
            case R.id.frgt_person_form://结算单
                startActivity(MyFormAty.class,null);
                break;
            case R.id.frgt_person_inquire://结算单查询
                //查询结算单时拼接查询地址
                IntentUtils.intoDetailWebViewActivity(activity, APIConstants.SECURITY + Config.getUserPhone());
                break;
            case R.id.frgt_person_card://我的名片
                startActivity(CardAty.class,null);
                break;
            case R.id.frgt_person_setting://设置
                startActivity(SettingAty.class,null);
                break;
            case R.id.frgt_person_share_friend://分享
                manager.getData();
                break;
            case R.id.frgt_person_exit://退出登陆
                // The login flag is cleared before the login screen starts; every step after that
                // only resets local state.
                Config.saveUserInfoBooleanValue("is_user_login", false);
                IntentUtils.intoLoginActivity(activity);
                // The caches are blanked by writing an empty string under each file name, not by
                // deleting the files.
                cacheUtils.saveToRom_collect("","recomment_cache.txt");
                cacheUtils.saveToRom_collect("","collect_cache.txt");
                cacheUtils.saveToRom_collect("","headline_cache.txt");
                SharePreUtil.saveBooleanData(activity, "message_dot", false);
                // Resets the message and friend-post counters to zero, and the dot flag to false.
                SharePreUtil.saveIntData(activity, "message_num", 0);
                SharePreUtil.saveIntData(activity, "friend_post_num", 0);
                Config.saveContatctsDataState("");
                // Stops the background message service so that it does not keep running after
                // logout.
                activity.stopService(new Intent(activity, MessageService.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        //反注册广播
        if (personReceiver!=null){
            // Pairs with the registration in initView; the null check covers a view that was never
            // created.
            activity.unregisterReceiver(personReceiver);
        }
        super.onDestroy();
    }

    /**
     * Kept as a non-static inner class so it can call the fragment's initLocaData.
     */
    class PersonReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()){

                case "com.jaldania.weizhuanbao.UPDATE_PER_BG_DATA":

                    // State 1 reloads from the database and the server without the setup prompt.
                    initLocaData(1);

                    break;
            }
        }
    }


}
