/*
 * Holds one post in a moments-style feed: author fields, text and thumbnail, a photo list, like
 * and comment lists, and view flags such as isDigg and isRefresh. It is Serializable, and xUtils
 * uses its pid as a database key, so instances can be passed between components and also stored.
 * Two getters work out their values instead of returning a field: getPhototype picks a layout code
 * from version, photocollections and pagetype, and getThumb strips any query part from the
 * thumbnail address. The add and remove helpers edit the like and comment lists in place through
 * their getters.
 */
package com.jaldania.weizhuanbao.im.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 仿照朋友圈
 *
 */
public class MomentDataBean implements Serializable{

    private String dsp;
    private String thumb;
    private SpreadBean spreadparams;

    private String title;
    /**
     * xUtils uses pid as the primary key, and NoAutoIncrement means it does not generate one, so
     * pid must be set before saving; two posts with the same pid map to the same row.
     */
    @Id
    @NoAutoIncrement
    private String pid;
    private String url;
    private String userid;
    private String compid;
    private String exttime;
    private String nick;
    private String portrait;

    private String background;
    private int auditstatus;
    private int pagetype;
    private int issue;
    private int position;

    public SpreadBean getSpreadparams() {
        return spreadparams;
    }

    public void setSpreadparams(SpreadBean spreadparams) {
        this.spreadparams = spreadparams;
    }

    /**
     * Only getPhototype and toString read version, and the class has no setter for it; as an int
     * it starts at 0, which makes getPhototype return 1.
     */
    private int version;
    private boolean isRefresh;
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

    private boolean isAllcontent;


    // 1表示单图，2表示文本，3表示多图
    public int getPhototype() {
        // With version 1, a non-empty photocollections gives 3, and an empty one gives 2 when
        // pagetype is 0 and 1 otherwise; any other version gives 1. For example, version 1 with
        // two photos gives 3, and version 1 with no photos and pagetype 5 gives 1.
        // photocollections must not be null here because size() is called on it.
        return  version == 1 ? (photocollections.size() != 0 ? 3:(pagetype == 0 ? 2 : 1)) : 1;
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

    // 是否点赞
    private boolean isDigg = false;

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

    public String getThumb() {
        // A null thumb is returned as null without being inspected.
        if(thumb != null) {
            boolean result = thumb.contains("?");
            if(result) {
                // Everything from the first '?' onward is dropped, so "a/b.jpg?w=200&h=100"
                // becomes "a/b.jpg"; the field keeps the full value, which is what toString
                // prints.
                int i = thumb.indexOf("?");
                return thumb.substring(0,i);
            }
        return thumb;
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
     * The three lists start empty rather than null, so the add and remove helpers and getPhototype
     * work on a freshly built bean; a setter can replace any of them, including with null.
     */
    private ArrayList<String> photocollections = new ArrayList<>();
    private ArrayList<OptthumbBean> optthumb = new ArrayList<>();
    private ArrayList<OptCommentBean> optcomment = new ArrayList<>();




    /**
     * ArrayList.remove(Object) matches by equals and drops only the first match; an item that is
     * not in the list leaves it unchanged.
     */
    public void removeItemsToCommentArray(OptCommentBean comment) {
     getOptcomment().remove(comment);
    }

    public void removeItemsToThumbArray(OptthumbBean thumbBean) {
        getOptthumb().remove(thumbBean);
    }
    /**
     * Appends to whatever list the getter returns, so after setOptthumb the list object passed to
     * that setter is the one that grows.
     */
    public void addItemsToThumbArray(OptthumbBean thumnb) {
        getOptthumb().add(thumnb);
    }

    public void addItemsToCommentArray(OptCommentBean comment) {
        getOptcomment().add(comment);
    }


    @Override
    public String toString() {
        // Prints the raw thumb field, not the stripped getThumb value, and embeds each list's own
        // toString output.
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
