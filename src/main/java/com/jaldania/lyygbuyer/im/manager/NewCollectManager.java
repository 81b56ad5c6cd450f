/*
 * Follows, unfollows and pins shops, and shows a shop's QR code, for a shop list screen. Each
 * network action sends a request through User with a VolleyInterface callback, parses the reply
 * into BackBean and treats only an error value of "success" as success. The constructor used
 * decides which listener is set: SuccessListener for the list-screen actions, CollectListener for
 * the two CollectMall overloads that take a mallurl. showCollectDialog is the menu entry point
 * that dispatches to the other actions. The QR dialog builds its bitmap on a BgThread and hands it
 * to mHandler, which draws it into the qr view that showRQDialog assigned before starting the
 * thread.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.bean.MallDataBean;
import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.BitmapUtils;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.CommonUtils;
import com.jaldania.lyygbuyer.im.utils.CompatUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.jaldania.lyygbuyer.im.utils.DateUtil;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class NewCollectManager{
    private Activity mContext;
    private User user;
    private GsonUtil gson;
    /**
     * Set only by the SuccessListener constructor, and read by MallTop, CollectMall(mallid),
     * CollectMall(mallid, v), CollectMallUrl and DeleCollectMall, so those methods need that
     * constructor.
     */
    private SuccessListener listener;
    /**
     * Set only by the CollectListener constructor, and read only by the two CollectMall overloads
     * that take a mallurl.
     */
    private CollectListener collectListener;

    /**
     * Leaves collectListener null, so use this constructor only for the actions that report to
     * SuccessListener.
     */
    public NewCollectManager(Activity mContext, User user, GsonUtil gson, SuccessListener listener) {
        this.mContext = mContext;
        this.user = user;
        this.gson = gson;
        this.listener = listener;
    }

    /**
     * Leaves listener null, so only the mallurl overloads of CollectMall may be called on an
     * instance built this way.
     */
    public NewCollectManager(Activity mContext, User user, GsonUtil gson, CollectListener collectListener) {
        this.mContext = mContext;
        this.user = user;
        this.gson = gson;
        this.collectListener = collectListener;
    }

    /**
     * The state argument is 0 from CollectMall(mallid, mallurl) after a success reply, and 1 from
     * CollectMall(mallid, mallurl, state) whatever the reply.
     */
    public interface CollectListener{
        //关注店铺成功（扫码）
        void CollectMallSuccess(String mallurl,int state);
    }

    /**
     * MallTopSuccess hands back the same index, top value and bean that were passed to MallTop, so
     * the caller can reorder its own list.
     */
    public interface SuccessListener{
        //关注店铺成功
        void CollectMallSuccess();
        //置顶店铺成功
        void MallTopSuccess(int index, int top, MallDataBean mmall);
        //取消关注成功
        void DeleCollectMallSuccess();
    }

    //置顶
    public void MallTop(final int index, final MallDataBean dataBean, String fid, final int top){
        // The top value comes from showCollectDialog as the opposite of the bean's istop flag, so
        // each call toggles pinning. A network error is ignored and shows no message.
        user.getMallTop(fid, top, new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String content) {
                BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                if(backBean.getError().equals("success")){
                    listener.MallTopSuccess(index, top, dataBean);
                }else{
                    CommonIntentUtils.displayMsg("置顶失败，请重新尝试！");
                }
            }

            @Override
            public void onMyError(String content) {

            }
        });
    }

    //获取店铺位置（按时间倒序）
    public int getMallIndex(ArrayList<MallDataBean> list, String mallid){
        // Sorts a copy, so the caller's list keeps its order, and the index returned refers to the
        // sorted copy, not to the caller's list.
        ArrayList<MallDataBean> lists = new ArrayList<>();
        lists.addAll(list);
        Collections.sort(lists, new Comparator<MallDataBean>() {
            @Override
            public int compare(MallDataBean dataBean, MallDataBean t1) {
                Date date1 = DateUtil.stringToDate(dataBean.getTime());
                Date date2 = DateUtil.stringToDate(t1.getTime());
                // Compares in reverse order, so the newest time comes first. For example, items
                // timed 10:00 and 12:00 sort as 12:00 at index 0, then 10:00 at index 1.
                return date2.compareTo(date1);
            }
        });
        for(int i = 0; i < lists.size(); i++){
            if(mallid.equals(lists.get(i).getMallid())){
                return i;
            }
        }
        // A shop that is not found also yields 0, which cannot be told apart from the newest shop.
        return 0;
    }

    /**
     * Written by showRQDialog on the UI thread before the worker starts, and read by mHandler when
     * the bitmap arrives. A newer dialog replaces it, so a late bitmap lands in the latest
     * dialog's view.
     */
    private ImageView qr;
    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that creates the
     * manager. what 0 carries a Bitmap for qr, and what 1 carries a String to show as a message.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    Bitmap bitmap = (Bitmap) message.obj;
                    qr.setImageBitmap(bitmap);
                    break;
                case 1:
                    String msg = (String) message.obj;
                    CommonIntentUtils.displayMsg(msg);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    // 二维码
    public void showRQDialog(final String mallid){
        if (!CommonUtils.isNetworkConnected())
        {
            CommonIntentUtils.displayMsg("暂无网络！");
        }else
        {
            // The dialog is shown before its window content is replaced, because AlertDialog
            // installs its own layout when first shown, which would overwrite a layout set
            // earlier.
            final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext).create();
            dialog.show();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.mall_qr_code_dialog);
            qr = (ImageView) window.findViewById(R.id.rq_code);

            new BgThread() {
                @Override
                public void doTask() {
                    // The page address carries the shop id and the current user's phone as the
                    // promote parameter. The whole string is URL-encoded before being turned into
                    // a QR bitmap.
                    String s = "http://www.shop.example/wemall/page/index?s=" + mallid + "&promote=" + Config.getUserPhone();
                    try {
                        // UTF-8 is always supported, so the catch only exists because
                        // URLEncoder.encode declares a checked exception.
                        Bitmap bitmap = BitmapUtils.loadQrBitmap(URLEncoder.encode(s, "UTF-8"));
                        // A null bitmap is reported as a network error through what 1, leaving the
                        // dialog's image empty.
                        if (bitmap != null){
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = bitmap;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = "网络请求错误！！";
                            mHandler.sendMessage(msg);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    //关注商城
    public void CollectMall(String mallid, final View v){
        // Disables the tapped view so the request cannot be sent twice. It is enabled again on a
        // failed reply or an error, and stays disabled after success. A null view is allowed.
        viewState(v, false);
        user.getDataCollect(mallid, new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String content) {
                BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                if (backBean.getError().equals("success")){
                    CommonIntentUtils.displayMsg("关注成功");
                    listener.CollectMallSuccess();
                } else{
                    CommonIntentUtils.displayMsg("关注失败");
                    viewState(v, true);
                }
            }

            @Override
            public void onMyError(String content) {
                viewState(v, true);
            }
        });
    }

    /**
     * Same as the view overload but has no button to toggle. Errors show nothing.
     */
    public void CollectMall(String mallid){
        user.getDataCollect(mallid, new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String content) {
                BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                if (backBean.getError().equals("success")){
                    CommonIntentUtils.displayMsg("关注成功");
                    listener.CollectMallSuccess();
                } else{
                    CommonIntentUtils.displayMsg("关注失败");
                }
            }

            @Override
            public void onMyError(String content) {

            }
        });
    }

    /**
     * Does nothing when v is null, which lets callers pass no button.
     */
    private void viewState(View v, boolean falg){
        if(v != null){
            v.setEnabled(falg);
        }
    }

    //扫二维码关注
    public void CollectMallUrl(String url){
        // Besides success, three outcomes are told apart: NOPARAMS, EXIST (which also opens the
        // shop page when the reply carries a mallurl), and any other error, reported as a shop
        // that does not exist.
        user.getDataCollectUrl(url, new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String content) {
                BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                if (backBean.getError().equals("success")){
                    CommonIntentUtils.displayMsg("关注成功");
                    listener.CollectMallSuccess();
                }else{
                    if(backBean.getError().equals("NOPARAMS")){
                        CommonIntentUtils.displayMsg("该商品未在商城中！");
                    }else if(backBean.getError().equals("EXIST")){
                        CommonIntentUtils.displayMsg("您已经关注该店铺！");
                        if(backBean.getMallurl() != null){
                            IntentUtils.intoDetailWebViewActivity(mContext, backBean.getMallurl(), true);
                        }
                    }else{
                        CommonIntentUtils.displayMsg("您扫描的店铺不存在！");
                    }
                }
            }

            @Override
            public void onMyError(String content) {

            }
        });
    }

    /**
     * Reports state 0 to collectListener only on success; a failed reply shows a message and does
     * not call the listener.
     */
    public void CollectMall(String mallid, final String mallurl){
        user.getDataCollect(mallid, new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String content) {
                BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                if (backBean.getError().equals("success")){
                    CommonIntentUtils.displayMsg("关注成功");
                    collectListener.CollectMallSuccess(mallurl, 0);
                } else{
                    CommonIntentUtils.displayMsg("关注失败");
                }
            }

            @Override
            public void onMyError(String content) {

            }
        });
    }

    /**
     * Calls collectListener with state 1 on both branches and shows no message. The state
     * parameter is not read.
     */
    public void CollectMall(String mallid, final String mallurl, final boolean state){
        user.getDataCollect(mallid, new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String content) {
                BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                if (backBean.getError().equals("success")){
                    collectListener.CollectMallSuccess(mallurl, 1);
                } else{
                    collectListener.CollectMallSuccess(mallurl, 1);
                }
            }

            @Override
            public void onMyError(String content) {

            }
        });
    }

    //删除关注的商城
    public void DeleCollectMall(final String fid){
        // Asks for confirmation first. The unfollow request is sent only from the positive button,
        // and the success message includes fid.
        new CustomDialog.Builder(mContext)
                .setTitle("温馨提示")
                .setMessage(mContext.getString(R.string.delete_this_item))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        user.getDeleCollectMall(fid, new VolleyInterface(mContext) {
                            @Override
                            public void onMySuccess(String content) {
                                BackBean backBean = gson.resolveJSONObject(content, BackBean.class);
                                if(backBean.getError().equals("success")){
                                    CommonIntentUtils.displayMsg("成功取消关注【" + fid + "号店】");
                                    listener.DeleCollectMallSuccess();
                                }else{
                                    CommonIntentUtils.displayMsg("取消失败");
                                }
                            }

                            @Override
                            public void onMyError(String content) {

                            }
                        });
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    //关注类型弹框
    public void showCollectDialog(final MallDataBean dataBean, final int index){
        // Non-recommended shops get the mall_collect_oper menu with item 0 relabelled from istop,
        // so it reads as pin when istop is 0 and as unpin otherwise. Recommended shops get
        // mall_collect_oper_2.
        String[] s;
        if(!dataBean.isRecommend()){
            s = mContext.getResources().getStringArray(R.array.mall_collect_oper);
            if(dataBean.getIstop() == 0){
                s[0] = "置顶";
            }else{
                s[0] = "取消置顶";
            }
        }else{
            s = mContext.getResources().getStringArray(R.array.mall_collect_oper_2);
        }
        AlertDialog.Builder buidler = CompatUtils.getCompatDialogBuilder(mContext);
        buidler.setItems(s, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item positions must match the menu arrays: for followed shops 0 toggles pinning,
                // 1 shows the QR code and 2 unfollows; for recommended shops 0 follows and 1 shows
                // the QR code.
                if(!dataBean.isRecommend()){
                    switch (which) {
                        case 0:
                            //置顶
                            MallTop(index, dataBean, dataBean.getFid(), (dataBean.getIstop() == 0)? 1:0);
                            break;
                        case 1:
                            //显示二维码
                            showRQDialog(dataBean.getMallid());
                            break;
                        case 2:
                            //取消关注
                            DeleCollectMall(dataBean.getFid());
                            break;
                        default:
                            break;
                    }
                }else{
                    switch (which) {
                        case 0:
                            //关注
                            CollectMall(dataBean.getMallid());
                            break;
                        case 1:
                            //显示二维码
                            showRQDialog(dataBean.getMallid());
                            break;
                    }
                }
            }
        }).create();
        // Builder.show() creates and shows a new dialog, and outside-touch cancelling is set on
        // that dialog.
        buidler.show().setCanceledOnTouchOutside(true);
    }
}
