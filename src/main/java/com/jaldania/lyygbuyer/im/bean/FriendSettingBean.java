/*
 * Read-only holder of three integer friend-privacy flags. Nothing in the class writes them, so
 * each reads 0 until filled by reflection, as a JSON mapper does.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 好友设置: 黑名单、不让他看我的朋友圈、不看他的朋友圈
 */
public class FriendSettingBean {
    private int block;
    private int hidefrommoments;
    private int hidetomoments;

    public int getBlock() {
        return block;
    }

    public int getHidefrommoments() {
        return hidefrommoments;
    }

    public int getHidetomoments() {
        return hidetomoments;
    }
}
