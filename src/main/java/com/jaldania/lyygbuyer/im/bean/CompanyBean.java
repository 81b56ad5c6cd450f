/*
 * Company info attached to a feed item: name, url and favorite, all strings with getters only. It
 * is Serializable so it can travel with its enclosing object.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;

/**
 * 动态中的公司信息 companyparams
 */
public class CompanyBean implements Serializable {
    private String name;
    private String url;
    private String favorite;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getFavorite() {
        return favorite;
    }
}
