/*
 * Common server reply: error and errMsg carry the outcome, and the other fields are filled only by
 * calls that return them. The class has getters only, so its values are set from outside its own
 * methods.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 服务器通用返回结果 {"error":"success", ...}
 */
public class BackBean {
    /**
     * A field absent from a reply stays null, or 0 for syncRate.
     */
    private String error;
    private String errMsg;
    private String status;
    private String optid;
    private String mallurl;
    private String url;
    private int syncRate;//通讯录同步进度

    public String getError() {
        return error;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getStatus() {
        return status;
    }

    public String getOptid() {
        return optid;
    }

    public String getMallurl() {
        return mallurl;
    }

    public String getUrl() {
        return url;
    }

    public int getSyncRate() {
        return syncRate;
    }
}
