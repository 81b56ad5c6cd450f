/*
 * Collects everything a user profile page shows: identity, status flags, a member level, a mall
 * link and an album. approve, verify and userVerify are ints where 1 turns the feature on, per the
 * field notes; nothing here interprets other values. The nested LevelBean and MallBean are
 * Serializable too, so the whole profile can go through Java serialization as long as its album
 * entries can.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户资料页数据
 */
public class ProfileBean implements Serializable {
    private String userid;
    private String nick;
    private String portrait;
    private String remark; // 个性签名
    private String compName;
    private int approve; // 1 认证
    private int verify; // 1 加好友需要验证
    private int userVerify; // 1 加好友需填写验证消息
    /**
     * Null until setLevel is called, so check it before reading the level name or points.
     */
    private LevelBean level;
    /**
     * Inside this class, this type is the nested ProfileBean.MallBean, which shadows the
     * package-level MallBean list class of the same name.
     */
    private MallBean mall;
    /**
     * Starts empty, so getAlbum is non-null unless setAlbum passes null.
     */
    private ArrayList<AlbumBean> album = new ArrayList<>();

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public int getApprove() {
        return approve;
    }

    public void setApprove(int approve) {
        this.approve = approve;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public int getUserVerify() {
        return userVerify;
    }

    public void setUserVerify(int userVerify) {
        this.userVerify = userVerify;
    }

    public LevelBean getLevel() {
        return level;
    }

    public void setLevel(LevelBean level) {
        this.level = level;
    }

    public MallBean getMall() {
        return mall;
    }

    public void setMall(MallBean mall) {
        this.mall = mall;
    }

    public ArrayList<AlbumBean> getAlbum() {
        return album;
    }

    public void setAlbum(ArrayList<AlbumBean> album) {
        this.album = album;
    }

    /**
     * 会员等级
     */
    public static class LevelBean implements Serializable {
        private String name;
        /**
         * Current points as an int; nothing here compares them against any level threshold.
         */
        private int curIntegral;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCurIntegral() {
            return curIntegral;
        }

        public void setCurIntegral(int curIntegral) {
            this.curIntegral = curIntegral;
        }
    }

    /**
     * 商城
     */
    public static class MallBean implements Serializable {
        /**
         * Only the shop's thumbnail, title and link are kept, unlike the package-level MallBean,
         * which holds a list and a total.
         */
        private String thumb;
        private String title;
        private String url;

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
