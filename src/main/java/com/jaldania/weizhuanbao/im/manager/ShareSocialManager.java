/*
 * Wraps the Umeng social SDK to send a title, text, link and cover image to WeChat friends, WeChat
 * Moments, QQ, Qzone, Sina Weibo and Tencent Weibo, and opens the SMS and mail apps through plain
 * intents. Each constructor registers the same four SSO handlers on one UMSocialService. Each
 * share method builds a platform-specific content object, sets it as the controller's share media,
 * then calls postShare. On a 200 result, postShare records the share in the background when a
 * nonzero product id was given, and asks the server for points when the points flag is also set.
 */
package com.jaldania.weizhuanbao.im.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaldania.weizhuanbao.im.base.BgThread;
import com.jaldania.weizhuanbao.im.bean.BackBean;
import com.jaldania.weizhuanbao.im.internet.User;
import com.jaldania.weizhuanbao.im.internet.VolleyInterface;
import com.jaldania.weizhuanbao.im.service.ContactsService;
import com.jaldania.weizhuanbao.im.utils.CommonIntentUtils;
import com.jaldania.weizhuanbao.im.utils.GsonUtil;
import com.jaldania.weizhuanbao.im.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareSocialManager {

    /**
     * 记录对应的productId
     */
    private int Pid = 0;
    /**
     * 是否增加积分
     */
    private boolean isIntegral;
    /**
     * Context for every UMImage, toast and OAuth call, and the activity that starts the SMS and
     * mail intents.
     */
    private Activity activity;

    /**
     * Network client used only by postShare to request share points.
     */
    private User user = new User();
    /**
     * Parses the points response into a BackBean.
     */
    private GsonUtil gsonUtil = new GsonUtil();

    /**
     * Umeng service shared by all methods; each share method sets its media on it right before
     * posting.
     */
    private UMSocialService mController;

    /**
     * Leaves Pid at 0 and isIntegral false, so a share made through this instance is neither
     * recorded nor rewarded with points.
     */
    public ShareSocialManager(Activity activity) {
        this.activity = activity;
        // All three constructors pass the same descriptor string to the factory.
        mController = UMServiceFactory.getUMSocialService("com.jaldania.lyygbuyer");
        UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        // Registers the WeChat handler with the SDK so postShare can reach SHARE_MEDIA.WEIXIN.
        wxHandler.addToSocialSDK();

        // A second WeChat handler with the same credentials; setToCircle(true) on the next line
        // makes it serve Moments instead of friends.
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        // QQ and Qzone each need their own SSO handler, even with the same app id and key.
        qqSsoHandler.addToSocialSDK();

        // qq空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * Sets Pid so a successful share is recorded through ContactsService; isIntegral stays false,
     * so no points are requested.
     */
    public ShareSocialManager(Activity activity, int Pid) {
        this.activity = activity;
        mController = UMServiceFactory.getUMSocialService("com.jaldania.lyygbuyer");
        this.Pid = Pid;
        UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();

        UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        // qq空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();

    }

    /**
     * Points are requested only when isIntegral is true and pid is nonzero; pid 0 disables both
     * the recording and the points.
     */
    public ShareSocialManager(Activity activity, boolean isIntegral, int pid) {
        this.activity = activity;
        this.isIntegral = isIntegral;
        this.Pid = pid;

        mController = UMServiceFactory.getUMSocialService("com.jaldania.lyygbuyer");

        UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();

        UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        // qq空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * Sets the generic share text and, for a non-empty imageUrl, a generic image. Only the
     * String-cover share methods call it, before they build their platform content.
     */
    private void configController(String content, String imageUrl) {
        mController.setShareContent(content);
        // 如果有图片分享，需要添加以下内容
        if (!TextUtils.isEmpty(imageUrl)) {
            UMImage umImage = new UMImage(activity, imageUrl);
            mController.setShareMedia(umImage);
        }
    }

    public void shareQQ(String title, String content, String url, String coverUrl) {
        // configController receives the cover URL before its query string is cut off below, so the
        // generic image keeps the full URL.
        configController(content, coverUrl);

        QQShareContent qqShareContent = new QQShareContent();
        // Cuts the query string from the cover URL: "a.jpg?w=100" becomes "a.jpg". Only the QQ
        // content image uses the shortened URL.
        if (coverUrl != null && coverUrl.contains("?")) {
            coverUrl = coverUrl.substring(0, coverUrl.indexOf("?"));
        }
        // 内容为空的时候用空格代替
        qqShareContent.setShareContent(TextUtils.isEmpty(content) ? " " : content);
        qqShareContent.setTitle(title);
        // A null or empty cover leaves the QQ content without an image.
        if (!TextUtils.isEmpty(coverUrl)) {
            qqShareContent.setShareImage(new UMImage(activity, coverUrl));
        }
        qqShareContent.setTargetUrl(url);
        mController.setShareMedia(qqShareContent);
        postShare(SHARE_MEDIA.QQ);
    }

    /**
     * Overload whose cover is a drawable resource id. It skips configController, always sets an
     * image, and passes content through without the empty-to-space substitution.
     */
    public void shareQQ(String title, String content, String url, int coverUrl) {

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(content);
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(new UMImage(activity, coverUrl));
        qqShareContent.setTargetUrl(url);
        mController.setShareMedia(qqShareContent);
        postShare(SHARE_MEDIA.QQ);
    }

    /**
     * Tencent Weibo gets one string "title,url" as both its text and its title, and the content
     * argument is not read. For example, title "Sale" and url "u" give "Sale,u".
     */
    public void shareTencentWeibo(String title, String content, String url, String coverUrl) {

        // Same query-string cut as in shareQQ. No configController call happens here, so no
        // generic text or image is set.
        if (coverUrl != null && coverUrl.contains("?")) {
            coverUrl = coverUrl.substring(0, coverUrl.indexOf("?"));
        }
        TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();

        String s = title + "," + url;
        tencentWbShareContent.setShareContent(s);
        tencentWbShareContent.setTitle(s);

        if (!TextUtils.isEmpty(coverUrl)) {
            tencentWbShareContent.setShareImage(new UMImage(activity, coverUrl));
        }
        tencentWbShareContent.setTargetUrl(url);

        mController.setShareMedia(tencentWbShareContent);

        postShare(SHARE_MEDIA.TENCENT);
    }

    /**
     * The resource-id overload builds the string from content and never reads title. For example,
     * content "Hi" and url "u" give "Hi,u".
     */
    public void shareTencentWeibo(String title, String content, String url, int coverUrl) {

        TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();

        String s = content + "," + url;
        tencentWbShareContent.setShareContent(s);
        tencentWbShareContent.setTitle(s);

        tencentWbShareContent.setShareImage(new UMImage(activity, coverUrl));

        tencentWbShareContent.setTargetUrl(url);

        mController.setShareMedia(tencentWbShareContent);

        postShare(SHARE_MEDIA.TENCENT);
    }

    /**
     * Sina Weibo follows the Tencent pattern: a shortened cover URL, with "title,url" used as both
     * the text and the title, and content not read.
     */
    public void shareSinaWeibo(String title, String content, String url, String coverUrl) {

        SinaShareContent sinaShareContent = new SinaShareContent();
        if (coverUrl != null && coverUrl.contains("?")) {
            coverUrl = coverUrl.substring(0, coverUrl.indexOf("?"));
        }
        String s = title + "," + url;
        sinaShareContent.setShareContent(s);
        sinaShareContent.setTitle(s);

        if (!TextUtils.isEmpty(coverUrl)) {
            sinaShareContent.setShareImage(new UMImage(activity, coverUrl));
        }
        sinaShareContent.setTargetUrl(url);

        mController.setShareMedia(sinaShareContent);
        postShare(SHARE_MEDIA.SINA);
    }

    /**
     * Resource-id overload: content and url form the text and the title, and title is not read.
     */
    public void shareSinaWeibo(String title, String content, String url, int coverUrl) {
        SinaShareContent sinaShareContent = new SinaShareContent();

        String s = content + "," + url;
        sinaShareContent.setShareContent(s);
        sinaShareContent.setTitle(s);
        sinaShareContent.setShareImage(new UMImage(activity, coverUrl));
        sinaShareContent.setTargetUrl(url);

        mController.setShareMedia(sinaShareContent);
        postShare(SHARE_MEDIA.SINA);
    }

    /**
     * @param url
     * @param content （短信中的内容）
     */
    public void shareSMS(String url, String content) {
        // The draft body is content, a comma, then url. For example, "Hi" and "u" give "Hi,u".
        String s = content + "," + url;
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.putExtra("sms_body", s);
        // ACTION_VIEW with this MIME type and the sms_body extra asks the messaging app to open a
        // prefilled draft. startActivity throws ActivityNotFoundException if no app handles it.
        it.setType("vnd.android-dir/mms-sms");
        activity.startActivity(it);
    }

    /**
     * @param emailUrl （邮件正文）
     * @param content （邮件主题）
     */
    public void shareMail(String emailUrl, String content) {

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        String emailBody = emailUrl;
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, content);
        email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
        // The chooser lets the user pick a mail app. Request code 1001 comes back to the
        // activity's onActivityResult.
        activity.startActivityForResult(
                Intent.createChooser(email, "请选择邮件发送内容"), 1001);
    }

    /**
     * Qzone reuses QQShareContent and posts to SHARE_MEDIA.QZONE. Here the cover URL is used with
     * its query string, both in configController and in the content image.
     */
    public void shareQzone(String title, String content, String url, String coverUrl) {

        configController(content, coverUrl);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(TextUtils.isEmpty(content) ? " " : content);
        qqShareContent.setTitle(title);
        if (!TextUtils.isEmpty(coverUrl)) {
            qqShareContent.setShareImage(new UMImage(activity, coverUrl));
        }
        qqShareContent.setTargetUrl(url);
        mController.setShareMedia(qqShareContent);
        postShare(SHARE_MEDIA.QZONE);
    }

    /**
     * Resource-id overload for Qzone. It skips configController, but still replaces empty text
     * with a space.
     */
    public void shareQzone(String title, String content, String url, int coverUrl) {

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(TextUtils.isEmpty(content) ? " " : content);
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(new UMImage(activity, coverUrl));
        qqShareContent.setTargetUrl(url);
        mController.setShareMedia(qqShareContent);
        postShare(SHARE_MEDIA.QZONE);
    }

    /**
     * 分享到微信朋友圈
     */
    public void shareCircle(String title, String content, String url, String coverUrl) {
        // configController gets the full cover URL, and only the Moments content image uses the
        // shortened one.
        configController(content, coverUrl);
        CircleShareContent circleMedia = new CircleShareContent();

        // For example, "p.png?x=1" becomes "p.png". A URL without "?" is left as it is.
        if (coverUrl != null && coverUrl.contains("?")) {
            coverUrl = coverUrl.substring(0, coverUrl.indexOf("?"));
        }

        circleMedia.setShareContent(TextUtils.isEmpty(content) ? " " : content);
        circleMedia.setTitle(title);
        if (!TextUtils.isEmpty(coverUrl)) {
            UMImage localImage = new UMImage(activity, coverUrl);
            circleMedia.setShareImage(localImage);
        }
        circleMedia.setTargetUrl(url);
        mController.setShareMedia(circleMedia);
        postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * Resource-id overload for Moments, with no configController call and an image always set.
     */
    public void shareCircle(String title, String content, String url, int coverUrl) {
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(TextUtils.isEmpty(content) ? " " : content);
        circleMedia.setTitle(title);
        UMImage localImage = new UMImage(activity, coverUrl);
        circleMedia.setShareImage(localImage);
        circleMedia.setTargetUrl(url);
        mController.setShareMedia(circleMedia);
        postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * 分享到微信(好友)
     */
    public void shareWX(String title, String content, String url, String coverUrl) {
        // Generic text and image are set before the WeChat friends content is built.
        configController(content, coverUrl);

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // 内容为空的时候用空格代替
        content = TextUtils.isEmpty(content) ? " " : content;
        // The query string is cut after configController ran, so only weixinContent gets the
        // shortened URL.
        if (coverUrl != null && coverUrl.contains("?")) {
            coverUrl = coverUrl.substring(0, coverUrl.indexOf("?"));
        }
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(url);
        if (!TextUtils.isEmpty(coverUrl)) {
            UMImage localImage = new UMImage(activity, coverUrl);
            weixinContent.setShareImage(localImage);
        }
        mController.setShareMedia(weixinContent);
        postShare(SHARE_MEDIA.WEIXIN);
    }

    /**
     * Resource-id overload for WeChat friends. Empty content is replaced with a space, as in the
     * String overload.
     */
    public void shareWX(String title, String content, String url, int coverUrl) {
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(TextUtils.isEmpty(content) ? " " : content);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(url);
        UMImage localImage = new UMImage(activity, coverUrl);
        weixinContent.setShareImage(localImage);

        mController.setShareMedia(weixinContent);
        postShare(SHARE_MEDIA.WEIXIN);
    }

    /**
     * Starts Umeng OAuth for the given platform and shows a toast for each callback: start, error,
     * complete and cancel.
     */
    private void doOauthVerify(SHARE_MEDIA media) {
        mController.doOauthVerify(activity, media, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                Toast.makeText(activity, "授权开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                Toast.makeText(activity, "授权错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                Toast.makeText(activity, "授权完成", Toast.LENGTH_SHORT).show();
                value.getString("uid");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void postShare(SHARE_MEDIA media) {
        // Posts the media currently set on mController to the given platform. The SnsPostListener
        // receives the result code the SDK reports.
        mController.postShare(activity, media,
                new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform,
                                           int eCode, SocializeEntity entity) {
                        // 200 is the only code treated as success. Any other code shows a toast
                        // with the code, and -101 adds the unauthorised text, e.g. "分享失败[-101]
                        // 没有授权".
                        if (eCode == 200) {
                            // 如果传递了PID，记录分享信息
                            if (Pid != 0) {
                                // ContactsService.getWXResult runs on a BgThread so it stays off
                                // the thread that delivers this callback.
                                new BgThread() {
                                    @Override
                                    public void doTask() {
                                        ContactsService.getWXResult(Pid);
                                    }
                                }.start();
                            }
                            // 分享成功后，增加积分
                            if (isIntegral && Pid != 0) {
                                // Runs only when the points flag is set and Pid is nonzero, so the
                                // points request for Pid goes out alongside the background
                                // recording.
                                user.getShareJifen(Pid,
                                        new VolleyInterface(activity) {

                                            @Override
                                            public void onMySuccess(
                                                    String content) {
                                                // The response is parsed as BackBean. Only an error
                                                // field equal to "success" shows the +1 message; any
                                                // other value shows the failure toast.
                                                BackBean backBean = gsonUtil
                                                        .resolveJSONObject(
                                                                content,
                                                                BackBean.class);
                                                if (backBean.getError()
                                                        .equals("success")) {
                                                    CommonIntentUtils
                                                            .displayMsg("分享成功！积分+1");
                                                } else {
                                                    ToastUtil.showSystem("积分增加失败");
                                                }
                                            }

                                            @Override
                                            public void onMyError(
                                                    String content) {
                                                // A network failure only shows a toast; nothing is
                                                // retried.
                                                ToastUtil.showSystem("网络连接失败，积分增加失败");
                                            }
                                        });
                            }
                        } else {
                            String eMsg = "";
                            if (eCode == -101) {
                                eMsg = "没有授权";
                            }
                            Toast.makeText(activity,
                                    "分享失败[" + eCode + "] " + eMsg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
