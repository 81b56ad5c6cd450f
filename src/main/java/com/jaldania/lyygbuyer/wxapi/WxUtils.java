/*
 * Turns the order fields of a WxPayBean into a WeChat Open SDK PayReq and sends it to the WeChat
 * app. A null bean returns silently. A missing WeChat app or a failed send shows a message through
 * CommonIntentUtils.displayMsg. A successful hand-off stores true through Config.saveWxpayState.
 */
package com.jaldania.lyygbuyer.wxapi;

import android.content.Context;

import com.jaldania.lyygbuyer.im.bean.WxPayBean;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Config;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用网页给的订单信息调起微信
 */
public class WxUtils {

    private Context context;

    public WxUtils(Context context) {
        this.context = context;
    }

    /**
     * 生成支付请求并发给微信，发出后记下状态，回到页面时重新加载订单页
     */
    public void genPayReq(WxPayBean payBean) {
        if (payBean == null)
            return;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.getAppid());
        api.registerApp(payBean.getAppid());
        if (!api.isWXAppInstalled()) {
            CommonIntentUtils.displayMsg("您还没有安装微信，无法使用微信支付");
            return;
        }

        PayReq req = new PayReq();
        req.appId = payBean.getAppid();
        req.partnerId = payBean.getPartnerid();
        req.prepayId = payBean.getPrepayid();
        req.packageValue = payBean.getPackages();
        req.nonceStr = payBean.getNoncestr();
        req.timeStamp = payBean.getTimestamp();
        req.sign = payBean.getSign();
        // A true result only means the request reached WeChat, not that payment went through; the
        // payment outcome comes back separately.
        if (api.sendReq(req)) {
            Config.saveWxpayState(true);
        } else {
            CommonIntentUtils.displayMsg("调起微信支付失败");
        }
    }
}
