/*
 * One share panel item pairing a display name with an icon resource id; the constructor fixes
 * both, but the setters can change them later.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 分享面板中的一项（名称 + 图标）
 */
public class ShareBean {
    private String name; // 微信、朋友圈、QQ、复制链接……
    private int icon; // 图标资源id

    public ShareBean(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
