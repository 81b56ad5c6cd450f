/*
 * Holds one record with text fields, three lists (photo strings, OptthumbBean entries and
 * OptCommentBean entries), nested SpreadBean and CompanyBean objects, and flags. Two getters
 * derive values: getPhototype picks a code from version, photo count and pagetype, and getThumb
 * strips any query part from the thumb string. The add and remove helpers change the thumb and
 * comment lists in place through their getters, so anyone holding those lists sees the change. pid
 * carries the xUtils Id annotation without auto-increment, so the caller must supply it.
 */
package com.jaldania.lyygbuyer.im.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;
import java.util.ArrayList;

public class MomentDataBean implements Serializable {

    @NoAutoIncrement
    @Id
    private String pid;
    private String title;
    private String dsp;
    private String thumb;
    /**
     * The three lists start empty rather than null, so getPhototype and the add and remove helpers
     * work on a fresh object; if a setter is given null, those calls throw NullPointerException.
     */
    private ArrayList<String> photocollections = new ArrayList<>();
    private ArrayList<OptthumbBean> optthumb = new ArrayList<>();
    private ArrayList<OptCommentBean> optcomment = new ArrayList<>();
    private SpreadBean spreadparams;
    private CompanyBean companyparams;
    private int auditstatus;
    private int pagetype;
    private int issue;
    private String userid;
    private String compid;
    private String exttime;
    private String nick;
    private String portrait;
    private String background;
    private String url;
    private boolean isAllcontent;
    /**
     * Only the value 1 makes getPhototype look at the photos and pagetype; every other version
     * yields 1.
     */
    private int version;
    private int position;
    private boolean isDigg = false;
    private boolean isRefresh;
    private int verify;
    private int approve;

    public CompanyBean getCompanyparams() {
        return companyparams;
    }

    public void setCompanyparams(CompanyBean companyparams) {
        this.companyparams = companyparams;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public SpreadBean getSpreadparams() {
        return spreadparams;
    }

    public void setSpreadparams(SpreadBean spreadparams) {
        this.spreadparams = spreadparams;
    }

    /**
     * Starts at 1 and changes only when version is 1. In that case, one or more photocollections
     * entries give 3; with no photos, pagetype 0 gives 2 and any other pagetype keeps 1. For
     * example, version 1 with no photos and pagetype 0 gives 2, and version 2 with five photos
     * gives 1.
     */
    public int getPhototype() {
        int photoType = 1;

        if (this.version == 1) {
            // Photos are checked before pagetype, so a non-empty list wins even when pagetype is
            // 0.
            if (photocollections.size() != 0) {
                photoType = 3;
            } else if (this.pagetype == 0) {
                photoType = 2;
            }
        }

        return photoType;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public boolean isAllcontent() {
        return isAllcontent;
    }

    public void setAllcontent(boolean allcontent) {
        isAllcontent = allcontent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isDigg() {
        return isDigg;
    }

    public void setDigg(boolean digg) {
        isDigg = digg;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDsp() {
        return dsp;
    }

    public void setDsp(String dsp) {
        this.dsp = dsp;
    }

    /**
     * Returns everything before the first question mark, so img.jpg?w=200 becomes img.jpg; a
     * string without one comes back whole, and null stays null. The stored field is not changed,
     * so toString still shows the full value.
     */
    public String getThumb() {
        if (thumb != null) {
            boolean isContain = thumb.contains("?");
            if (isContain) {
                int index = thumb.indexOf("?");
                return thumb.substring(0, index);
            } else {
                return thumb;
            }
        }
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getPagetype() {
        return pagetype;
    }

    public void setPagetype(int pagetype) {
        this.pagetype = pagetype;
    }

    public int getIssue() {
        return issue;
    }

    public void setIssue(int issue) {
        this.issue = issue;
    }

    public ArrayList<String> getPhotocollections() {
        return photocollections;
    }

    public void setPhotocollections(ArrayList<String> photocollections) {
        this.photocollections = photocollections;
    }

    public ArrayList<OptthumbBean> getOptthumb() {
        return optthumb;
    }

    public void setOptthumb(ArrayList<OptthumbBean> optthumb) {
        this.optthumb = optthumb;
    }

    public ArrayList<OptCommentBean> getOptcomment() {
        return optcomment;
    }

    public void setOptcomment(ArrayList<OptCommentBean> optcomment) {
        this.optcomment = optcomment;
    }

    public int getAuditstatus() {
        return auditstatus;
    }

    public void setAuditstatus(int auditstatus) {
        this.auditstatus = auditstatus;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCompid() {
        return compid;
    }

    public void setCompid(String compid) {
        this.compid = compid;
    }

    public String getExttime() {
        return exttime;
    }

    public void setExttime(String exttime) {
        this.exttime = exttime;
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

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * List.remove(Object) drops only the first element that equals matches and does nothing if
     * none matches; which entries count as equal depends on OptCommentBean.
     */
    public void removeItemsToCommentArray(OptCommentBean optComment) {

        getOptcomment().remove(optComment);  // 删除Comment
    }

    /**
     * Follows the same rule as for comments: only the first equal OptthumbBean is removed, and
     * nothing happens when it is absent.
     */
    public void removeItemsToThumbArray(OptthumbBean optThumb) {

        getOptthumb().remove(optThumb); // 删除Thumb

    }

    /**
     * Appends to the end with no duplicate check, so adding the same entry twice stores it twice.
     */
    public void addItemsToThumbArray(OptthumbBean thumbBean) {

        getOptthumb().add(thumbBean); // 添加Thumb
    }

    /**
     * Appends to the end, so comments keep the order in which they were added.
     */
    public void addItemsToCommentArray(OptCommentBean comment) {

        getOptcomment().add(comment); // 添加Comment

    }

    public int getApprove() {
        return approve;
    }

    public void setApprove(int approve) {
        this.approve = approve;
    }

    @Override
    public String toString() {
        // Includes spreadparams but not companyparams, verify or approve, so those three never
        // appear in logs; the list fields print through their elements' own toString.
        return "MomentDataBean{" +
                "pid='" + pid + '\'' +
                ", title='" + title + '\'' +
                ", dsp='" + dsp + '\'' +
                ", thumb='" + thumb + '\'' +
                ", auditstatus=" + auditstatus +
                ", pagetype=" + pagetype +
                ", issue=" + issue +
                ", photocollections=" + photocollections +
                ", optthumb=" + optthumb +
                ", optcomment=" + optcomment +
                ", spreadparams=" + spreadparams +
                ", userid='" + userid + '\'' +
                ", compid='" + compid + '\'' +
                ", exttime='" + exttime + '\'' +
                ", nick='" + nick + '\'' +
                ", portrait='" + portrait + '\'' +
                ", background='" + background + '\'' +
                ", url='" + url + '\'' +
                ", isAllcontent=" + isAllcontent +
                ", version=" + version +
                ", position=" + position +
                ", isDigg=" + isDigg +
                ", isRefresh=" + isRefresh +
                '}';
    }
}
