/*
 * Builds and shows a share dialog anchored to the bottom of the screen. Its grid of channels comes
 * from ShareUtils.GetData, and a tapped channel is routed to the matching ShareSocialManager call.
 * Each showSharePanel call closes any dialog this instance still shows, then creates a fresh
 * Dialog, grid adapter and ShareSocialManager, so the dialog field always points at the latest
 * panel. Clicks are dispatched by comparing the tapped item's display name with fixed strings, so
 * these must match the names ShareUtils puts in the list. After any item or the cancel button, the
 * panel closes through dismissWindow.
 */
package com.jaldania.lyygbuyer.im.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.jaldania.lyygbuyer.im.bean.ShareBean;
import com.jaldania.lyygbuyer.im.bean.ShareInfo;
import com.jaldania.lyygbuyer.im.manager.ShareSocialManager;

import java.util.List;

/**
 * 底部分享面板（朋友圈动态、分享赚钱）
 */
public class ShareDialogUtils {

    /**
     * The activity hosts the dialog and is handed to ShareSocialManager; the context is used for
     * inflation, display metrics and the adapter.
     */
    private Activity activity;
    private Context context;
    /**
     * The latest dialog created by showSharePanel; it is null until the first call.
     */
    private Dialog dialog;
    /**
     * Replaced on every showSharePanel call; the grid's click listener reads this field at click
     * time, not when the listener is created.
     */
    private ShareSocialManager shareSocialManager;

    public ShareDialogUtils(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * 显示分享面板
     *
     * @param shareInfo    分享内容
     * @param isShareMoney 分享赚钱：分享到微信成功后上报分享结果
     */
    public void showSharePanel(final ShareInfo shareInfo, boolean isShareMoney) {
        // Closing the previous panel first keeps repeated calls on one instance from stacking
        // dialogs.
        dismissWindow();
        // Passing false for shareState means the direct WeChat and Moments entries appear only
        // when sharing is allowed and auditstatus is 1; otherwise a single copy-to-WeChat entry is
        // listed.
        final List<ShareBean> data = ShareUtils.GetData(shareInfo.getAuditstatus(), false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.share_menu_2, null);
        int width = context.getResources().getDisplayMetrics().widthPixels;

        dialog = new Dialog(activity, R.style.popup_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);
        // requestWindowFeature must run before setContentView, because Android rejects it once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content is sized to the full screen width in pixels, matching the MATCH_PARENT
        // window width set above.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        contentView.findViewById(R.id.popwindowCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWindow();
            }
        });
        GridView shareGrid = (GridView) contentView.findViewById(R.id.share_menu_grid);
        shareGrid.setAdapter(new SharemenuAdapter(data, context));
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = shareInfo.getTitle();
                String description = shareInfo.getDecription();
                String url = shareInfo.getUrl();
                String thumb = shareInfo.getThumb();
                // A name that matches no case does nothing except close the panel below.
                switch (data.get(position).getName()) {
                    case "微信":
                        shareSocialManager.shareWX(title, description, url, thumb);
                        break;
                    case "朋友圈":
                        shareSocialManager.shareCircle(title, description, url, thumb);
                        break;
                    case "QQ":
                        shareSocialManager.shareQQ(title, description, url, thumb);
                        break;
                    case "二维码":
                        shareSocialManager.shareTencentWeibo(title, description, url, thumb);
                        break;
                    case "新浪微博":
                        shareSocialManager.shareSinaWeibo(title, description, url, thumb);
                        break;
                    case "短信":
                        // The SMS, mail and copy-link entries and the copy-to-WeChat entry all go
                        // through ShortLink; only the numeric last argument tells them apart.
                        shareSocialManager.ShortLink(url, title, 12);
                        break;
                    case "邮箱":
                        shareSocialManager.ShortLink(url, title, 13);
                        break;
                    case "复制链接":
                        shareSocialManager.ShortLink(url, title, 1);
                        break;
                    case "微信分享":
                        shareSocialManager.ShortLink(url, title, 0);
                        break;
                }
                dismissWindow();
            }
        });
        // Assigned after the listener is attached but before show, so the field is set by the time
        // any item can be tapped; with isShareMoney the manager also receives the share's pid.
        shareSocialManager = isShareMoney ? new ShareSocialManager(activity, shareInfo.getPid())
                : new ShareSocialManager(activity);
        dialog.show();
    }

    /**
     * Does nothing when no panel has been shown yet or it is already closed.
     */
    public void dismissWindow() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
