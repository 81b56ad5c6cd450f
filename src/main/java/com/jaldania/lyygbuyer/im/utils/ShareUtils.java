/*
 * Builds the ordered list of share channels, each a display name with an icon, that the share
 * panel grid shows. Both overloads put one or two WeChat entries first and then the same six
 * channels from addOthers, and the grid shows them in list order.
 */
package com.jaldania.lyygbuyer.im.utils;

import com.jaldania.lyygbuyer.R;
import com.jaldania.lyygbuyer.im.bean.ShareBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板的分享方式列表
 */
public class ShareUtils {

    /**
     * 分享应用：全部分享方式
     */
    public static List<ShareBean> GetData() {
        List<ShareBean> data = new ArrayList<>();
        data.add(new ShareBean("微信", R.drawable.share_icon_wx));
        data.add(new ShareBean("朋友圈", R.drawable.share_icon_circle));
        addOthers(data);
        return data;
    }

    /**
     * 分享文章/动态：用户可直接分享（is_share 为 "1"）且文章已审核通过（auditstatus 为 1）或是商城页面（shareState）时，
     * 显示"微信""朋友圈"；否则显示"微信分享"（复制口令到微信粘贴）
     */
    public static List<ShareBean> GetData(int auditstatus, boolean shareState) {
        List<ShareBean> data = new ArrayList<>();
        // Config.getIs_Share must be exactly the string "1". When it is, auditstatus 1 or
        // shareState true yields two WeChat entries; every other case yields one.
        if ("1".equals(Config.getIs_Share()) && (auditstatus == 1 || shareState)) {
            data.add(new ShareBean("微信", R.drawable.share_icon_wx));
            data.add(new ShareBean("朋友圈", R.drawable.share_icon_circle));
        } else {
            data.add(new ShareBean("微信分享", R.drawable.share_icon_wx));
        }
        addOthers(data);
        return data;
    }

    /**
     * The click switch in ShareDialogUtils matches these names literally, so renaming one here
     * needs the same change there.
     */
    private static void addOthers(List<ShareBean> data) {
        data.add(new ShareBean("QQ", R.drawable.share_icon_qq));
        data.add(new ShareBean("新浪微博", R.drawable.share_icon_sina));
        data.add(new ShareBean("二维码", R.drawable.share_icon_qr));
        data.add(new ShareBean("短信", R.drawable.share_icon_sms));
        data.add(new ShareBean("邮箱", R.drawable.share_icon_mail));
        data.add(new ShareBean("复制链接", R.drawable.share_icon_copy));
    }
}
