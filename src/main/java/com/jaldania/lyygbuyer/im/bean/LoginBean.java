/*
 * Holds a group of string values and one list of strings, with plain getters and setters and no
 * logic. Field names use underscores, and each accessor keeps that spelling, so
 * getLooyu_upload_url reads looyu_upload_url.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.util.List;

public class LoginBean {
    /**
     * Stored and returned exactly as given; no accessor here checks or interprets it.
     */
    private String error;
    private String looyu_upload_url;
    private String looyu_file_url;
    private String withdraw_url;
    private String order_detail_url;
    private String mall_url;
    private String cdn_img_url;
    /**
     * The only list field; it has no default value, so getLogin_domain returns null until it is
     * set.
     */
    private List<String> login_domain;
    private String login_key;

    public String getLooyu_upload_url() {
        return looyu_upload_url;
    }

    public void setLooyu_upload_url(String looyu_upload_url) {
        this.looyu_upload_url = looyu_upload_url;
    }

    public String getLooyu_file_url() {
        return looyu_file_url;
    }

    public void setLooyu_file_url(String looyu_file_url) {
        this.looyu_file_url = looyu_file_url;
    }

    public String getOrder_detail_url() {
        return order_detail_url;
    }

    public void setOrder_detail_url(String order_detail_url) {
        this.order_detail_url = order_detail_url;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getLogin_key() {
        return login_key;
    }

    public void setLogin_key(String login_key) {
        this.login_key = login_key;
    }

    public String getWithdraw_url() {
        return withdraw_url;
    }

    public void setWithdraw_url(String withdraw_url) {
        this.withdraw_url = withdraw_url;
    }

    public String getCdn_img_url() {
        return cdn_img_url;
    }

    public void setCdn_img_url(String cdn_img_url) {
        this.cdn_img_url = cdn_img_url;
    }

    public String getMall_url() {
        return mall_url;
    }

    public void setMall_url(String mall_url) {
        this.mall_url = mall_url;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result also change
     * this bean.
     */
    public List<String> getLogin_domain() {
        return login_domain;
    }

    public void setLogin_domain(List<String> login_domain) {
        this.login_domain = login_domain;
    }
}
