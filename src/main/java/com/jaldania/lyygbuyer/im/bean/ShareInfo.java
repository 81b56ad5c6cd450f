/*
 * Describes content to share: pid, title, decription, thumb, url, auditstatus, issue and pagetype.
 * It implements Serializable, so an instance can be placed whole in an Intent extra or Bundle.
 * Every field is then written out, so any field added later must itself be serializable, as the
 * strings and ints here are. Unset ints stay 0 and unset strings stay null.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;

/**
 * 分享的内容
 */
public class ShareInfo implements Serializable {
    private int pid;
    private String title;
    /**
     * Spelled decription, matching its getter and setter.
     */
    private String decription;
    private String thumb;
    private String url;
    private int auditstatus;
    private int issue; // 期号
    private int pagetype;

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

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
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

    public int getIssue() {
        return issue;
    }

    public void setIssue(int issue) {
        this.issue = issue;
    }

    public int getPagetype() {
        return pagetype;
    }

    public void setPagetype(int pagetype) {
        this.pagetype = pagetype;
    }

    /**
     * Prints every field for logging; unset strings appear as the text null inside quotes, e.g.
     * title='null'.
     */
    @Override
    public String toString() {
        return "ShareInfo{" +
                "pid=" + pid +
                ", title='" + title + '\'' +
                ", decription='" + decription + '\'' +
                ", thumb='" + thumb + '\'' +
                ", url='" + url + '\'' +
                ", auditstatus=" + auditstatus +
                ", issue=" + issue +
                ", pagetype=" + pagetype +
                '}';
    }
}
