/*
 * Holds one record of string, int, long, float and boolean fields with getters, setters and a
 * toString for logging, and no other logic. It implements Serializable, so a whole record can be
 * written out as one object; every field type here is serializable without extra code. Values are
 * stored exactly as set: numeric fields default to 0, the boolean to false and strings to null.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;

public class MallDataBean implements Serializable {
    private String fid;
    private String mobile;
    /**
     * time is a long, while exttime beside it is a String; neither accessor converts between them.
     */
    private long time;
    private String exttime;
    private int istop;
    private String mallid;
    private String title;
    private String snick;
    private String img;
    private String dsp;
    private String compid;
    private String creator;
    private int views;
    /**
     * url and mallurl, like thumb and mallthumb, are separate fields with their own setters;
     * nothing here keeps the pairs in step.
     */
    private String url;
    private String thumb;
    private int wxnum;
    private int fanum;
    private String mallurl;
    private String mallthumb;
    private int approvetype;
    /**
     * The field is called isRecommend, but its accessors are isRecommend() and setRecommend(), so
     * JavaBeans introspection sees a property named recommend.
     */
    private boolean isRecommend;
    private String uuid;
    /**
     * Stored as a float, so values that are not exact binary fractions, such as 0.1, are kept only
     * approximately.
     */
    private float credits;
    /**
     * assid, favorite and maxcommission are ints, so they have no null state; an unset one reads
     * as 0, which can't be told apart from an explicit 0.
     */
    private int assid;
    private int favorite;
    private int maxcommission;
    /**
     * Left out of toString, so logged records never show it.
     */
    private String shopid;

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the raw long as stored, or 0 when it was never set.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getExttime() {
        return exttime;
    }

    public void setExttime(String exttime) {
        this.exttime = exttime;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public String getMallid() {
        return mallid;
    }

    public void setMallid(String mallid) {
        this.mallid = mallid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnick() {
        return snick;
    }

    public void setSnick(String snick) {
        this.snick = snick;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDsp() {
        return dsp;
    }

    public void setDsp(String dsp) {
        this.dsp = dsp;
    }

    public String getCompid() {
        return compid;
    }

    public void setCompid(String compid) {
        this.compid = compid;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getWxnum() {
        return wxnum;
    }

    public void setWxnum(int wxnum) {
        this.wxnum = wxnum;
    }

    public int getFanum() {
        return fanum;
    }

    public void setFanum(int fanum) {
        this.fanum = fanum;
    }

    public String getMallurl() {
        return mallurl;
    }

    public void setMallurl(String mallurl) {
        this.mallurl = mallurl;
    }

    public String getMallthumb() {
        return mallthumb;
    }

    public void setMallthumb(String mallthumb) {
        this.mallthumb = mallthumb;
    }

    public int getApprovetype() {
        return approvetype;
    }

    public void setApprovetype(int approvetype) {
        this.approvetype = approvetype;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    @Override
    public String toString() {
        // Appends a newline after the closing brace, so records joined together each end their own
        // line. time, istop and favorite are numbers but are wrapped in single quotes, for example
        // time='0', while views, wxnum and the other ints are printed bare.
        return "MallDataBean{" +
                "fid='" + fid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", time='" + time + '\'' +
                ", exttime='" + exttime + '\'' +
                ", istop='" + istop + '\'' +
                ", mallid='" + mallid + '\'' +
                ", title='" + title + '\'' +
                ", snick='" + snick + '\'' +
                ", img='" + img + '\'' +
                ", dsp='" + dsp + '\'' +
                ", compid='" + compid + '\'' +
                ", creator='" + creator + '\'' +
                ", views=" + views +
                ", wxnum=" + wxnum +
                ", fanum=" + fanum +
                ", mallurl='" + mallurl + '\'' +
                ", mallthumb='" + mallthumb + '\'' +
                ", approvetype=" + approvetype +
                ", isRecommend=" + isRecommend +
                ", uuid='" + uuid + '\'' +
                ", credits=" + credits +
                ", assid=" + assid +
                ", favorite='" + favorite + '\'' +
                ", maxcommission=" + maxcommission +
                '}' + '\n';
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns the float unchanged; no rounding is applied here.
     */
    public float getCredits() {
        return credits;
    }

    public void setCredits(float credits) {
        this.credits = credits;
    }

    public int getAssid() {
        return assid;
    }

    public void setAssid(int assid) {
        this.assid = assid;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getMaxcommission() {
        return maxcommission;
    }

    /**
     * Accepts any int, including negatives; no range is enforced.
     */
    public void setMaxcommission(int maxcommission) {
        this.maxcommission = maxcommission;
    }

}
