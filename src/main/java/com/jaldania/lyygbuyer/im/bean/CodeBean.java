/*
 * Scan-follow reply holding an error string and a mall url; the class exposes setters only.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 扫码关注返回的结果 {"error":"success","mallurl":店铺地址}
 */
public class CodeBean {
    private String error;
    private String mallurl;

    public void setError(String error) {
        this.error = error;
    }

    public void setMallurl(String mallurl) {
        this.mallurl = mallurl;
    }
}
