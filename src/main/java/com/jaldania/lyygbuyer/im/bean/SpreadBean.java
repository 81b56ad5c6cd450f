/*
 * Holds a promotion link's name, url and favorite marker, and is Serializable so it can be passed
 * whole between screens. The rules for an empty name or favorite are kept only as field comments;
 * this class stores the values without acting on them.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;

/**
 * 朋友圈推广链接
 */
public class SpreadBean implements Serializable {
    private String name; // 链接名称，空则不显示
    private String url;
    private String favorite; // 空表示未关注

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    /**
     * Lists the three fields for logging; a null field prints as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "SpreadBean{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", favorite='" + favorite + '\'' +
                '}';
    }
}
