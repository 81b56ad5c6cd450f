/*
 * Fetches the app's share content from the server, then shows a dialog anchored to the bottom of
 * the screen with a grid of share targets. Tapping a target passes the fetched title, description,
 * URL and thumbnail to a ShareSocialManager and closes the dialog. getData is the usual entry
 * point, since its success handler calls showSharePanel with the parsed ShareAppBean; a failed
 * request shows nothing. The dialog is held in a field so dismissWindow can close it from the
 * cancel button or from any grid item, and each new panel closes the previous one first.
 */
package com.jaldania.lyygbuyer.im.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.adapter.SharemenuAdapter;
import com.jaldania.lyygbuyer.im.bean.ShareAppBean;
import com.jaldania.lyygbuyer.im.bean.ShareBean;
import com.jaldania.lyygbuyer.im.internet.User;
import com.jaldania.lyygbuyer.im.internet.VolleyInterface;
import com.jaldania.lyygbuyer.im.utils.GsonUtil;
import com.jaldania.lyygbuyer.im.utils.ShareUtils;

import java.util.List;

/**
 * app分享
 */
public class ShareAPPManager {

      private Activity activity;
      /**
       * The panel built by the latest showSharePanel call; dismissWindow sets it to null once it
       * has closed a showing dialog.
       */
      private Dialog dialog;
      /**
       * Created anew in each showSharePanel call before the dialog is shown, so it is already set
       * by the time a grid item can be tapped.
       */
      private ShareSocialManager shareSocialManager;
      private User user;
      private GsonUtil gson;

      public ShareAPPManager(Activity activity, User user, GsonUtil gson) {
            this.activity = activity;
            this.user = user;
            this.gson = gson;
      }

      /**
       * Requests share content through User. Only a successful reply opens the panel, and errors
       * are silently dropped.
       */
      public void getData() {
            user.getShareAppMessage(new VolleyInterface(activity) {
                  @Override
                  public void onMySuccess(String content) {
                        ShareAppBean shareAppBean = gson.resolveJSONObject(content, ShareAppBean.class);
                        showSharePanel(shareAppBean);
                  }

                  @Override
                  public void onMyError(String content) {

                  }
            });
      }


      /**
       * 展开分享窗口
       */
      public void showSharePanel(final ShareAppBean shareAppBean) {
            // Closes any panel left from an earlier call, so the field tracks a single dialog.
            dismissWindow();

            // These are the grid items, and a tap's position indexes this same list, so the
            // adapter and the click handler must share one instance.
            final List<ShareBean> data = ShareUtils.GetData();

            View contentView = LayoutInflater.from(activity).inflate(R.layout.share_menu_2, null);
            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            // The width is used for the content view's layout params, so the panel spans the full
            // screen width.
            final int width = metric.widthPixels;  // 屏幕宽度（像素）
            final int heightPixels = metric.heightPixels;
            dialog = new Dialog(activity, R.style.popup_dialog);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full width, content height, and pinned to the bottom centre, so the panel appears as
            // a sheet along the lower edge of the screen.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(lp);
            // A touch outside the dialog cancels it; the dismiss and cancel listeners below add no
            // behaviour.
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                  @Override
                  public void onDismiss(DialogInterface dialog) {

                  }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                  @Override
                  public void onCancel(DialogInterface arg0) {

                  }
            });


            if (contentView != null) {
                  // The cancel button closes the panel without sharing anything.
                  contentView.findViewById(R.id.popwindowCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              dismissWindow();
                        }
                  });
                  GridView share_grid = (GridView) contentView.findViewById(R.id.share_menu_grid);
                  SharemenuAdapter adapter = new SharemenuAdapter(data, activity);
                  share_grid.setAdapter(adapter);
                  share_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                              ShareBean shareBean = data.get(position);
                              // The target is chosen by the display name of the tapped ShareBean,
                              // so these labels must match the names ShareUtils.GetData returns. A
                              // name with no matching case does nothing and leaves the panel open.
                              switch (shareBean.getName()) {
                                    case "二维码": {
                                          // The QR-code entry uses only the URL;
                                          // ShareSocialManager turns it into a scannable image
                                          // shown in a dialog.
                                          shareSocialManager.shareTencentWeibo(shareAppBean.getTitle(), shareAppBean.getDescription(), shareAppBean.getUrl(), shareAppBean.getThumb());

                                          dismissWindow();
                                          break;
                                    }
                                    case "微信": {
                                          shareSocialManager.shareWX(shareAppBean.getTitle(), shareAppBean.getDescription(), shareAppBean.getUrl(), shareAppBean.getThumb());

                                          dismissWindow();
                                          break;
                                    }
                                    case "朋友圈": {
                                          shareSocialManager.shareCircle(shareAppBean.getTitle(), shareAppBean.getDescription(), shareAppBean.getUrl(), shareAppBean.getThumb());

                                          dismissWindow();
                                          break;
                                    }
                                    case "新浪微博": {
                                          shareSocialManager.shareSinaWeibo(shareAppBean.getTitle(), shareAppBean.getDescription(), shareAppBean.getUrl(), shareAppBean.getThumb());

                                          dismissWindow();
                                          break;
                                    }
                                    case "QQ": {
                                          shareSocialManager.shareQQ(shareAppBean.getTitle(), shareAppBean.getDescription(), shareAppBean.getUrl(), shareAppBean.getThumb());

                                          dismissWindow();
                                          break;
                                    }
                                    case "短信": {
                                          // SMS, mail and copy-link first shorten the URL on the
                                          // server. The last argument picks what ShortLink does
                                          // with the short link: 12 for SMS, 13 for mail, 1 for
                                          // the clipboard.
                                          shareSocialManager.ShortLink(shareAppBean.getUrl(), shareAppBean.getDescription(), 12);
                                          dismissWindow();
                                          break;
                                    }

                                    case "邮箱": {
                                          shareSocialManager.ShortLink(shareAppBean.getUrl(), shareAppBean.getDescription(), 13);
                                          dismissWindow();
                                          break;
                                    }

                                    case "复制链接": {
                                          shareSocialManager.ShortLink(shareAppBean.getUrl(), shareAppBean.getDescription(), 1);
                                          dismissWindow();
                                          break;
                                    }


                              }
                        }
                  });
            }
            shareSocialManager = new ShareSocialManager(activity);

            // 显示窗口
            dialog.show();
      }

      /**
       * 关闭窗口
       */
      private void dismissWindow() {
            // The guard makes the call a no-op when nothing is showing, for example a second call
            // or one made after the user already dismissed the dialog.
            if (dialog != null && dialog.isShowing()) {
                  dialog.dismiss();
                  dialog = null;
            }
      }
}
