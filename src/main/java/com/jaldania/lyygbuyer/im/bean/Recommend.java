/*
 * Carries one recommended mall entry: company and mall ids, title, description, thumbnail and page
 * links, time strings, and counters for fans, new openings, credits, commission and favorite
 * state. It is a Serializable value holder whose getters and setters pass fields through
 * unchanged.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;

public class Recommend implements Serializable {
    private String time;
    /**
     * compid and mallid are boxed Longs and may be null; unboxing either to long throws
     * NullPointerException.
     */
    private Long compid;
    private Long mallid;
    private String title;
    private String dsp;
    private String mallthumb;
    private String mallurl;
    /**
     * Like time, this is kept as a raw String; no date parsing or formatting happens in this
     * class.
     */
    private String exttime;
    /**
     * The counters all default to 0 and accept any int, including negatives; nothing here checks
     * ranges.
     */
    private int views;//互粉量
    private int wxnum;//新免费开通数量
    private int fanum;//总粉丝数
    private int credits;//消费积分
    /**
     * As an int, this percentage holds whole numbers only; a value such as 12.5 cannot be stored.
     */
    private int maxcommission;//新开通最大佣金%
    /**
     * An unset instance reads 0, which by its comment means not favorited.
     */
    private int favorite;//是否收藏1：收藏 0:未收藏


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getCompid() {
        return compid;
    }

    public void setCompid(Long compid) {
        this.compid = compid;
    }

    public Long getMallid() {
        return mallid;
    }

    public void setMallid(Long mallid) {
        this.mallid = mallid;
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

    public String getMallthumb() {
        return mallthumb;
    }

    public void setMallthumb(String mallthumb) {
        this.mallthumb = mallthumb;
    }

    public String getMallurl() {
        return mallurl;
    }

    public void setMallurl(String mallurl) {
        this.mallurl = mallurl;
    }

    public String getExttime() {
        return exttime;
    }

    public void setExttime(String exttime) {
        this.exttime = exttime;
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

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public int getMaxcommission() {
        return maxcommission;
    }

    public void setMaxcommission(int maxcommission) {
        this.maxcommission = maxcommission;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    /**
     * Leaves time and compid out of the text while printing the remaining fields.
     */
    @Override
    public String toString() {
        return "Recommend{" +
                "mallid=" + mallid +
                ", title='" + title + '\'' +
                ", dsp='" + dsp + '\'' +
                ", mallthumb='" + mallthumb + '\'' +
                ", mallurl='" + mallurl + '\'' +
                ", exttime='" + exttime + '\'' +
                ", views=" + views +
                ", wxnum=" + wxnum +
                ", fanum=" + fanum +
                ", credits=" + credits +
                ", maxcommission=" + maxcommission +
                ", favorite=" + favorite +
                '}';
    }
}
