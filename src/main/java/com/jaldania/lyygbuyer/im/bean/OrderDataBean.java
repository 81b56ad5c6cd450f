/*
 * One order row for a list. It has the fields of OrderBean minus orderid and compid. Every field
 * has a setter, so a row can also be built by hand.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 订单列表项（Gson）
 */
public class OrderDataBean {
    private String title;
    private String total;
    private String shoptitle;
    /**
     * Unlike OrderBean, shopid is a string here, so no numeric conversion happens when it is read
     * or written.
     */
    private String shopid;
    private String time;
    /**
     * Only 0 has a meaning noted here; other values are stored unchecked.
     */
    private int pstatus; // 0 未支付
    private String thumb;
    private String url; // 订单详情页

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getShoptitle() {
        return shoptitle;
    }

    public void setShoptitle(String shoptitle) {
        this.shoptitle = shoptitle;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPstatus() {
        return pstatus;
    }

    public void setPstatus(int pstatus) {
        this.pstatus = pstatus;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
