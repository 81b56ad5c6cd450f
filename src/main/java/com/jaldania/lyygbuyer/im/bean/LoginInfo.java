/*
 * Holds six string fields with getters, setters and a toString that prints all of them. It does no
 * parsing or checking, so every value stays a raw string, including login_time and is_share.
 */
package com.jaldania.lyygbuyer.im.bean;

public class LoginInfo {
    private String client_ext;
    private String login_time;
    private String logoff_msg;
    private String phoneType;
    /**
     * Kept as a String, unlike the int is_share in MineBean, so the two can't be used in place of
     * each other without conversion.
     */
    private String is_share;
    private String udid;

    public String getIs_share() {
        return is_share;
    }

    public void setIs_share(String is_share) {
        this.is_share = is_share;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getClient_ext() {
        return client_ext;
    }

    public void setClient_ext(String client_ext) {
        this.client_ext = client_ext;
    }

    public String getLogin_time() {
        return login_time;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public String getLogoff_msg() {
        return logoff_msg;
    }

    public void setLogoff_msg(String logoff_msg) {
        this.logoff_msg = logoff_msg;
    }

    @Override
    public String toString() {
        // Prints each field in declaration order inside single quotes; a null field appears as the
        // text null, so a fresh object prints LoginInfo{client_ext='null', ...}.
        return "LoginInfo{" +
                "client_ext='" + client_ext + '\'' +
                ", login_time='" + login_time + '\'' +
                ", logoff_msg='" + logoff_msg + '\'' +
                ", phoneType='" + phoneType + '\'' +
                ", is_share='" + is_share + '\'' +
                ", udid='" + udid + '\'' +
                '}';
    }
}
