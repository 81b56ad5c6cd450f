package com.jaldania.lyygbuyer.im.bean;

/**
 * 分享赚钱列表项（Gson）
 */
public class ShareMoneyDataBean {
    private int pid;
    private String title;
    private String thumb;
    private String url;
    private String exttime;
    private int readnum;
    private int wxsharenum;
    private int auditstatus;
    private int issue; // 期号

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
}
