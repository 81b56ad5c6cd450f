/*
 * Wraps the Umeng social SDK and a few Android intents to share a title, text, link and cover
 * image to several targets. Every constructor registers the same WX, WX-circle, QQ and QZone
 * handlers and keeps one UMSocialService. The platform methods build a content object, attach it
 * with setShareMedia and call postShare, which on a 200 result can report the share for Pid and
 * request share points. Link-only targets go through ShortLink, which URL-encodes the address,
 * asks the server for a short form and passes it to the SMS, mail, clipboard or paste-dialog path
 * chosen by a state code. The QR path instead draws the link into a temporary image shown in a
 * dialog.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.base.BgThread;
import com.jaldania.lyygbuyer.im.bean.BackBean;
import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.service.ContactsService;
import com.jaldania.lyygbuyer.im.utils.CommonIntentUtils;
import com.jaldania.lyygbuyer.im.utils.Folders;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.IntentUtils;
import com.jaldania.lyygbuyer.im.utils.QRCodeUtils;
import com.jaldania.lyygbuyer.im.utils.StringUtils;
import com.jaldania.lyygbuyer.im.utils.ToastUtil;
import com.jaldania.lyygbuyer.im.widget.CustomDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 分享manager
 */
public class ShareSocialManager {

      private Activity activity;
      private UMSocialService mController;
      /**
       * Used only by ShortLink and by the share-points request in postShare.
       */
      private User user = new User();
      private GsonUtil gsonUtil = new GsonUtil();
      /**
       * Id reported after a successful share. A value of 0, the default left by the one-argument
       * constructor, disables both the background report and the points request.
       */
      private int Pid = 0;
      /**
       * Together with a non-zero Pid, makes postShare request share points after a successful
       * share.
       */
      private boolean isIntegral;
      /**
       * Chooses how the points result is shown; see the outcome handling in postShare.
       */
      private boolean isHeadLines;

      /**
       * Plain sharing with no post-share report: Pid stays 0 and both flags stay false.
       */
      public ShareSocialManager(Activity activity) {
            this.activity = activity;

            // Every share method sets its media on this controller and posts through it.
            this.mController = UMServiceFactory.getUMSocialService("com.jaldania.lyygbuyer");
            UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
            wxHandler.addToSocialSDK();
            UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
            // A second WX handler is flagged for circle, so SHARE_MEDIA.WEIXIN_CIRCLE has its own
            // handler alongside WEIXIN.
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();

            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qqSsoHandler.addToSocialSDK();
            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qZoneSsoHandler.addToSocialSDK();
      }

      /**
       * Same registration, plus a Pid so successful shares are reported in the background. No
       * points are requested because isIntegral stays false.
       */
      public ShareSocialManager(Activity activity, int Pid) {
            this.activity = activity;

            this.mController = UMServiceFactory.getUMSocialService("com.jaldania.lyygbuyer");
            this.Pid = Pid;
            UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
            wxHandler.addToSocialSDK();
            UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();

            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qqSsoHandler.addToSocialSDK();
            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qZoneSsoHandler.addToSocialSDK();
      }

      /**
       * Full form for shares that may earn points: isIntegral enables the request and isHeadLines
       * picks how its outcome is shown.
       */
      public ShareSocialManager(Activity activity, boolean isIntegral, int pid, boolean isHeadLines) {
            this.activity = activity;
            this.isIntegral = isIntegral;
            this.isHeadLines = isHeadLines;
            this.Pid = pid;

            this.mController = UMServiceFactory.getUMSocialService("com.jaldania.lyygbuyer");
            UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
            wxHandler.addToSocialSDK();
            UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();

            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qqSsoHandler.addToSocialSDK();
            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qZoneSsoHandler.addToSocialSDK();
      }

      /**
       * 配置分享内容
       *
       * @param content
       * @param imageUrl
       */
      private void configController(String content, String imageUrl) {
            // Sets plain text and, when an image URL is given, an image as the controller's
            // default content. shareCircle and shareWX call this first and then set their own
            // platform media, passing the cover URL before its query is stripped.
            mController.setShareContent(content);
            if (!TextUtils.isEmpty(imageUrl)) {
                  UMImage umImage = new UMImage(activity, imageUrl);
                  mController.setShareMedia(umImage);
            }
      }

      public void shareQQ(String title, String content, String url, String coverUrl) {

            final QQShareContent qqShareContent = new QQShareContent();

            //去除参数
            if (coverUrl != null && coverUrl.contains("?"))
                  coverUrl = coverUrl.substring(0, coverUrl.indexOf("?"));

            String shareText = TextUtils.isEmpty(content) ? " " : content;
            String titleText = TextUtils.isEmpty(title) ? " " : title;

            qqShareContent.setShareContent(shareText);
            qqShareContent.setTitle(titleText);
            if (!TextUtils.isEmpty(coverUrl))
                  qqShareContent.setShareImage(new UMImage(activity, coverUrl));
            qqShareContent.setTargetUrl(url);

            mController.setShareMedia(qqShareContent);
            postShare(SHARE_MEDIA.QQ);
      }

      /**
       * Ignores title, content and cover. It draws url into a 500 by 500 QR image saved as the
       * current milliseconds plus ".jpg" in the QR folder, shows it in a cancelable dialog and
       * deletes the file when the dialog is dismissed. If the image cannot be created, nothing is
       * shown.
       */
      public void shareTencentWeibo(String title, String content, String url, String coverUrl) {
            File filePath = new File(Folders.getQrFolder(), System.currentTimeMillis() + ".jpg");
            boolean success = QRCodeUtils.createQRImage(url, 500, 500, null, filePath.getAbsolutePath());
            if (success) {
                  new CustomDialog.Builder(activity)
                          .setTitle("扫一扫")
                          .setImage("file://" + filePath.getAbsolutePath())
                          .setOnDismissListener(new CustomDialog.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                      filePath.delete();
                                }
                          })
                          .setCancelable(true)
                          .create()
                          .show();
            }

      }


      public void shareSinaWeibo(String title, String content, String url, String coverUrl) {

            SinaShareContent sinaShareContent = new SinaShareContent();

            //去除参数
            if (coverUrl != null && coverUrl.contains("?"))
                  coverUrl = coverUrl.substring(0, coverUrl.indexOf("?"));


            String shareText = title + "," + url;

            sinaShareContent.setShareContent(shareText);
            sinaShareContent.setTitle(shareText);
            if (!TextUtils.isEmpty(coverUrl))
                  sinaShareContent.setShareImage(new UMImage(activity, coverUrl));
            sinaShareContent.setTargetUrl(url);

            mController.setShareMedia(sinaShareContent);
            postShare(SHARE_MEDIA.SINA);

      }


      public void shareSMS(String url, String content) {

            String smsBody = "【" + content + "】￥安全URL￥" + url;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("sms_body", smsBody);
            intent.setType("vnd.android-dir/mms-sms");
            activity.startActivity(intent);


      }


      /**
       * 口令分享
       *
       * @param url
       * @param mContent
       */
      public void sharePassword(String url, final String mContent) {
            // The same "【content】url" text goes both to the clipboard and into the dialog, so the
            // user can paste exactly what they see.
            StringUtils.copy("【" + mContent + "】" + url, activity);
            new CustomDialog.Builder(activity)
                    .setTitle("把下面的内容粘贴给好友")
                    .setMessage("【" + mContent + "】" + url)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                          }
                    })
                    .setPositiveButton("去粘贴", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                      // Opens the app with package com.tencent.mm; any exception
                                      // while looking up or starting it shows a failure message
                                      // instead.
                                      Intent intent2 = activity.getPackageManager()
                                              .getLaunchIntentForPackage("com.tencent.mm");
                                      activity.startActivity(intent2);
                                } catch (Exception e) {
                                      CommonIntentUtils.displayMsg("打开微信失败");
                                }
                          }
                    })
                    .setCancelable(true)
                    .create()
                    .show();

      }

      /**
       * 短网址
       */
      public void ShortLink(String url, final String mContent, final int state) {
            // An empty or null URL stops here with a message, and no request is sent.
            if (TextUtils.isEmpty(url)) {
                  CommonIntentUtils.displayMsg("分享网址不能为空");
            } else {
                  String transcoding = getTranscoding(url, "UTF-8");
                  user.getShortLink(transcoding, new VolleyInterface(activity) {
                        @Override
                        public void onMySuccess(String content) {
                              BackBean backBean = gsonUtil.resolveJSONObject(content, BackBean.class);
                              if (backBean.getError().equals("success")) {
                                    // State codes are 0 for the paste dialog, 1 for the clipboard,
                                    // 12 for SMS and 13 for mail. Any other code does nothing
                                    // after a successful conversion, and network errors are
                                    // ignored.
                                    switch (state) {
                                          case 0: {
                                                sharePassword(backBean.getUrl(), mContent);
                                                break;
                                          }
                                          case 1: {
                                                StringUtils.copy(backBean.getUrl(), activity);
                                                IntentUtils.displayMsg(activity.getString(R.string.copy_message));
                                                break;
                                          }
                                          case 12: {
                                                shareSMS(backBean.getUrl(), mContent);
                                                break;
                                          }
                                          case 13: {
                                                shareMail(backBean.getUrl(), mContent);
                                                break;
                                          }

                                    }

                              } else {
                                    CommonIntentUtils.displayMsg("转换失败");
                              }
                        }

                        @Override
                        public void onMyError(String content) {

                        }
                  });
            }
      }

      /**
       * 邮件
       *
       * @param emailUrl
       */
      public void shareMail(String emailUrl, String content) {
            // The shortened link becomes the body and the content becomes the subject. The chooser
            // is started for result with request code 1001, so that code reaches the activity's
            // onActivityResult.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("plain/text");
            email.putExtra(Intent.EXTRA_SUBJECT, content);// 标题
            email.putExtra(Intent.EXTRA_TEXT, emailUrl);// 内容
            activity.startActivityForResult(Intent.createChooser(email, "请选择邮件发送内容"), 1001);
      }


      public void shareCircle(String title, String content, String url, String coverUrl) {
            configController(content, coverUrl);
            CircleShareContent circleMedia = new CircleShareContent();
            //去除参数
            if (coverUrl != null && coverUrl.contains("?"))
                  coverUrl = coverUrl.substring(0, coverUrl.indexOf("?"));

            circleMedia.setShareContent(TextUtils.isEmpty(content) ? " " : content);
            // Unlike shareQQ, the title is passed through unchanged; only an empty text is
            // replaced with a space.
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
       * 分享到微信好友
       *
       * @param content
       * @param coverUrl
       */
      public void shareWX(String title, String content, String url, String coverUrl) {
            configController(content, coverUrl);
            WeiXinShareContent weixinContent = new WeiXinShareContent();

            // The empty-text substitute applies only to the WX content; configController above has
            // already received the original content.
            content = (TextUtils.isEmpty(content)) ? " " : content;
            //去除参数
            if (coverUrl != null && coverUrl.contains("?"))
                  coverUrl = coverUrl.substring(0, coverUrl.indexOf("?"));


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
       * 分享到微信好友，封面为本地资源
       *
       * @param content
       * @param coverUrl
       */
      public void shareWX(String title, String content, String url, int coverUrl) {

            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(TextUtils.isEmpty(content) ? " " : content);
            weixinContent.setTitle(title);
            weixinContent.setTargetUrl(url);

            // The int is an image resource id rather than a URL, so no query stripping is needed
            // and an image is always attached.
            UMImage localImage = new UMImage(activity, coverUrl);
            weixinContent.setShareImage(localImage);
            mController.setShareMedia(weixinContent);
            postShare(SHARE_MEDIA.WEIXIN);

      }

      /**
       * 直接分享到指定平台
       */
      private void postShare(SHARE_MEDIA media) {
            // Posts whatever media was last set on mController to the given platform; the result
            // arrives in onComplete.
            mController.postShare(activity, media, new SocializeListeners.SnsPostListener() {
                  @Override
                  public void onStart() {
                  }

                  @Override
                  public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        // Only a 200 code triggers the Pid report and the points request.
                        if (eCode == 200) {

                              if (Pid != 0) {
                                    // The Pid report runs on a BgThread started here rather than
                                    // in the listener itself.
                                    new BgThread() {
                                          @Override
                                          public void doTask() {
                                                ContactsService.getWXResult(Pid);
                                          }
                                    }.start();

                              }
                              if (isIntegral && Pid != 0) {
                                    user.getShareJifen(Pid, new VolleyInterface(activity) {
                                          @Override
                                          public void onMySuccess(String content) {
                                                BackBean backBean = gsonUtil.resolveJSONObject(content, BackBean.class);
                                                // When the reply reports success and isHeadLines is
                                                // set, CommonIntentUtils shows the success message.
                                                // When isHeadLines is false, the system toast
                                                // reports success whatever the reply says. A failure
                                                // message appears only when isHeadLines is set and
                                                // the reply is not "success".
                                                if (backBean.getError().equals("success") && isHeadLines) {
                                                      CommonIntentUtils.displayMsg("分享成功！积分+1");
                                                } else if (!isHeadLines) {
                                                      ToastUtil.showSystem("分享成功！积分+1");
                                                } else {
                                                      ToastUtil.showSystem("积分增加失败");
                                                }
                                          }

                                          @Override
                                          public void onMyError(String content) {
                                                ToastUtil.showSystem("网络连接失败，积分增加失败");
                                          }
                                    });

                              }

                        } else {
                              // The failure toast shows the code, with a reason added only for
                              // -101. For example, -101 gives "分享失败[-101] 没有授权" and 40000 gives
                              // "分享失败[40000] ".
                              String eMsg = "";
                              if (eCode == -101) {
                                    eMsg = "没有授权";
                              }
                              Toast.makeText(activity, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
                        }
                  }


            });
      }

      /**
       * Percent-encodes content in the given charset. If the charset is unsupported, the stack
       * trace is printed and the input is returned unchanged.
       */
      private String getTranscoding(String content, String charset) {
            try {
                  content = URLEncoder.encode(content, charset);
            } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
            }
            return content;
      }
}
