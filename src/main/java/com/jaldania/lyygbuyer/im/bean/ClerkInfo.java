/*
 * Note record with id, title, thumbnail, state, timestamp text, read and share counts, detail url,
 * audit status, draft, reject message, issue value and owner id. It implements Serializable, so a
 * whole instance can travel in an Intent extra or Bundle to a detail screen. Every field is a
 * String or an int, so serialization needs nothing more.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;

/**
 * 店员笔记(发表的笔记、分享文章、头条等打开详情页时也用它传递)
 */
public class ClerkInfo implements Serializable {
    private int pid;
    private String title;
    private String thumb;
    private int state;
    /**
     * exttime is kept as a string; this class does not parse it.
     */
    private String exttime;
    private int readnum;
    private int wxsharenum;
    private String url;
    private int auditstatus;
    private int draft;
    private String rejectmsg;
    private int issue;
    private String userid;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getExttime() {
        return exttime;
    }

    public void setExttime(String exttime) {
        this.exttime = exttime;
    }

    public int getReadnum() {
        return readnum;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
    }

    public int getWxsharenum() {
        return wxsharenum;
    }

    public void setWxsharenum(int wxsharenum) {
        this.wxsharenum = wxsharenum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAuditstatus() {
        return auditstatus;
    }

    public void setAuditstatus(int auditstatus) {
        this.auditstatus = auditstatus;
    }

    public int getDraft() {
        return draft;
    }

    public void setDraft(int draft) {
        this.draft = draft;
    }

    /**
     * rejectmsg has a setter but no getter in this class.
     */
    public void setRejectmsg(String rejectmsg) {
        this.rejectmsg = rejectmsg;
    }

    public int getIssue() {
        return issue;
    }

    public void setIssue(int issue) {
        this.issue = issue;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
