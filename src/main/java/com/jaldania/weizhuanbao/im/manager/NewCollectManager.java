/*
 * Sends mall requests through User: pin a mall, follow a mall by id or by scanned URL, and
 * unfollow after a confirmation dialog. It also shows a dialog with a QR code made on a BgThread.
 * Each server reply is parsed into a BackBean, and its error field picks either a toast or a
 * listener callback. Which listener exists depends on the constructor used, so the caller must
 * build the manager with the listener type the chosen methods call. The QR bitmap reaches the UI
 * through mHandler, which writes into the shared qr field.
 */
package com.jaldania.weizhuanbao.im.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.jaldania.weizhuanbao.R;
import com.jaldania.weizhuanbao.im.base.BgThread;
import com.jaldania.weizhuanbao.im.bean.BackBean;
import com.jaldania.weizhuanbao.im.bean.MallDataBean;
import com.jaldania.weizhuanbao.im.internet.User;
import com.jaldania.weizhuanbao.im.internet.VolleyInterface;
import com.jaldania.weizhuanbao.im.utils.BitmapUtils;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.CommonUtils;
import com.jaldania.weizhuanbao.im.utils.Config;
import com.jaldania.weizhuanbao.im.utils.DateUtil;
import com.jaldania.weizhuanbao.im.utils.GsonUtil;
import com.jaldania.weizhuanbao.im.utils.IntentUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class NewCollectManager {
    private User user;
    private Context mContext;
    private GsonUtil gson;
    /**
     * Holds the image view of the most recently opened QR dialog; mHandler writes into whatever
     * view is stored here when the bitmap arrives.
     */
    private ImageView qr;

    /**
     * Set only by the SuccessListener constructor and null otherwise; MallTop,
     * CollectMall(String), CollectMallUrl and DeleCollectMall call it.
     */
    private SuccessListener listener;
    /**
     * Set only by the CollectListener constructor and null otherwise; the two- and three-argument
     * CollectMall overloads call it.
     */
    private CollectListener collectListener;

    public NewCollectManager(Context mContext, User user, GsonUtil gson, SuccessListener listener) {
        this.mContext = mContext;
        this.user = user;
        this.gson = gson;
        this.listener = listener;
    }

    public NewCollectManager(Context mContext, User user, GsonUtil gson, CollectListener listener) {
        this.mContext = mContext;
        this.user = user;
        this.gson = gson;
        this.collectListener = listener;
    }

    /**
     * 商城置顶
     */
    public void MallTop(final int index, final MallDataBean dataBean, final String fid, final int top) {
        // The caller's index, top value and bean are passed back unchanged on success, so the
        // caller can move that entry in its own list; top is sent to the server as given.
        user.getMallTop(fid, top, new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String data) {
                BackBean backBean = gson.resolveJSONObject(data, BackBean.class);
                if (backBean.getError().equals("success")) {
                    listener.MallTopSuccess(index, top, dataBean);
                } else {
                    CommonIntentUtils.displayMsg("置顶失败，请重新尝试！");
                }
            }

            @Override
            public void onMyError(String content) {

            }
        });
    }

    /**
     * Finds where mallid falls once malls are ordered newest first by time, e.g. A at 10:00, B at
     * 12:00 and C at 11:00 sort to B, C, A, so "A" gives 2.
     */
    public int getMallIndex(ArrayList<MallDataBean> list, String mallid) {
        int index = 0;
        // Sorting a copy leaves the caller's list in its original order.
        ArrayList<MallDataBean> lists = new ArrayList<MallDataBean>();
        lists.addAll(list);
        Collections.sort(lists, new Comparator<MallDataBean>() {
            @Override
            public int compare(MallDataBean chatBean, MallDataBean t1) {
                Date date1 = DateUtil.stringToDate(chatBean.getTime());
                Date date2 = DateUtil.stringToDate(t1.getTime());
                // Comparing date2 to date1, the reverse of the usual order, puts later times
                // first.
                return date2.compareTo(date1);
            }
        });
        for (int i = 0; i < lists.size(); i++) {
            if (mallid.equals(lists.get(i).getMallid())) {
                index = i;
                return index;
            }
        }
        // Reached only when no mall matches, and it returns 0, the same value as a match at the
        // first position.
        return index;
    }

    /**
     * 显示二维码
     */
    public void showRQDialog(final String mallid) {
        // The QR image is built from a URL that goes over the network, so without a connection no
        // dialog is opened.
        if (!CommonUtils.isNetworkConnected()) {
            CommonIntentUtils.displayMsg("暂无网络！");
            return;
        } else {
            AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            // The custom layout is set after show(), because showing an AlertDialog installs its
            // default layout and would replace content set earlier.
            dialog.show();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.mall_qr_code_dialog);
            qr = (ImageView) window.findViewById(R.id.rq_code);
            BgThread thread = new BgThread() {
                @Override
                public void doTask() {
                    // The link carries the mall id and the current user's phone as the promote
                    // parameter.
                    String url = "http://www.mall.example/wemall/page/index?s=" + mallid + "&promote=" + Config.getUserPhone();
                    try {
                        // The whole URL is percent-encoded before the QR bitmap is made; UTF-8 is
                        // always supported, so the catch is not expected to run.
                        Bitmap bitmap = BitmapUtils.loadQrBitmap(URLEncoder.encode(url, "UTF-8"));
                        if (bitmap != null) {
                            Message message = new Message();
                            // Code 0 carries the ready bitmap and code 1 an error text;
                            // handleMessage tells them apart by these values.
                            message.what = 0;
                            message.obj = bitmap;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = "网络请求错误！！";
                            mHandler.sendMessage(message);
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            };
            thread.start();

        }

    }

    /**
     * Created when the manager is constructed, so it uses that thread's looper; the manager must
     * be built on a looper thread, normally the UI thread, where the QR view may be updated.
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
                    String str = (String) message.obj;
                    CommonIntentUtils.displayMsg(str);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which in a plain
            // Handler does nothing.
            return false;
        }
    });

    /**
     * 关注商城
     */
    public void CollectMall(String mallid) {
        // On "success" a toast is shown before the SuccessListener is told; any other error value
        // only shows a failure toast.
        user.getDataCollect(mallid, new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String data) {
                BackBean backBean = gson.resolveJSONObject(data, BackBean.class);
                if (backBean.getError().equals("success")) {
                    CommonIntentUtils.displayMsg("关注成功");
                    listener.CollectMallSuccess();
                } else {
                    CommonIntentUtils.displayMsg("关注失败");
                }
            }

            @Override
            public void onMyError(String content) {

            }
        });

    }

    /**
     * 关注商城
     */
    public void CollectMallUrl(String url) {
        // The server's error code picks the reply: "success" follows the shop, "NOPARAMS" means
        // the item is not in the mall, "EXIST" means the shop is already followed and also opens
        // its page when a mallurl is returned, and any other code reports that the shop does not
        // exist.
        user.getDataCollectUrl(url, new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String data) {
                BackBean backBean = gson.resolveJSONObject(data, BackBean.class);
                if (backBean.getError().equals("success")) {
                    CommonIntentUtils.displayMsg("关注成功");
                    listener.CollectMallSuccess();
                } else if (backBean.getError().equals("NOPARAMS")) {
                    CommonIntentUtils.displayMsg("该商品未在商城中！");
                } else if (backBean.getError().equals("EXIST")) {
                    CommonIntentUtils.displayMsg("您已经关注该店铺！");
                    if (backBean.getMallurl() != null)
                        IntentUtils.intoDetailWebViewActivity(mContext, backBean.getMallurl(), true);
                } else {
                    CommonIntentUtils.displayMsg("您扫描的店铺不存在！");
                }
            }

            @Override
            public void onMyError(String content) {

            }
        });
    }

    /**
     * 关注商城
     */
    public void CollectMall(String mallid, final String mallurl) {
        // On success the given mallurl is handed back with state 0; on failure only a toast is
        // shown.
        user.getDataCollect(mallid, new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String data) {
                BackBean backBean = gson.resolveJSONObject(data, BackBean.class);
                if (backBean.getError().equals("success")) {
                    CommonIntentUtils.displayMsg("关注成功");
                    collectListener.CollectMallSuccess(mallurl, 0);
                } else {
                    CommonIntentUtils.displayMsg("关注失败");
                }
            }

            @Override
            public void onMyError(String content) {

            }
        });

    }

    /**
     * 关注商城
     */
    public void CollectMall(String mallid, final String mallurl, boolean state) {
        // No toast here; whatever error value the reply holds, the callback receives mallurl with
        // state 1.
        user.getDataCollect(mallid, new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String data) {
                BackBean backBean = gson.resolveJSONObject(data, BackBean.class);
                if (backBean.getError().equals("success")) {
                    collectListener.CollectMallSuccess(mallurl, 1);
                } else {
                    collectListener.CollectMallSuccess(mallurl, 1);
                }
            }

            @Override
            public void onMyError(String content) {

            }
        });

    }

    /**
     * 取消关注商城
     */
    public void DeleCollectMall(final String fid) {
        // Only a click on collect_submit sends the unfollow request; the cancel view just closes
        // the dialog.
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.common_select_popup_window);
        View comfir = window.findViewById(R.id.collect_submit);

        comfir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user.getDeleCollectMall(fid, new VolleyInterface(mContext) {
                    @Override
                    public void onMySuccess(String data) {
                        BackBean backBean = gson.resolveJSONObject(data, BackBean.class);
                        if (backBean.getError().equals("success")) {
                            CommonIntentUtils.displayMsg("成功取消关注【" + fid + "号店】");
                            listener.DeleCollectMallSuccess();
                        } else {
                            CommonIntentUtils.displayMsg("取消失败");
                        }
                    }

                    @Override
                    public void onMyError(String content) {

                    }
                });

                // Closes the dialog right after the request is sent, without waiting for the
                // server's reply.
                dialog.cancel();
            }
        });
        window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }


    /**
     * Callbacks for pinning, following and unfollowing, fired after the server returns "success".
     */
    public interface SuccessListener {
        void MallTopSuccess(int index, int top, MallDataBean dataBean);

        void CollectMallSuccess();

        void DeleCollectMallSuccess();
    }

    /**
     * State is 0 from the two-argument CollectMall and 1 from the three-argument one.
     */
    public interface CollectListener {
        void CollectMallSuccess(String mallurl, int state);
    }


}
