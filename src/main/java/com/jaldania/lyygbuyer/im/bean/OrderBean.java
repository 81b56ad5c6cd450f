/*
 * Mutable order record filled field by field through its setters. It overlaps OrderDataBean, but
 * here compid and shopid are ints, while OrderDataBean keeps shopid as a string. Copying between
 * the two therefore needs a conversion.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 订单（JSONParser.parseOrder 解析）
 */
public class OrderBean {
    private String thumb;
    private int compid;
    private String orderid;
    private int pstatus; // 0 未支付
    /**
     * total is text, so the amount keeps the source's format and is never summed or rounded here.
     */
    private String total;
    private String time;
    private String shoptitle;
    private String url;
    /**
     * Held as an int, so a shop id must fit in Java's int range.
     */
    private int shopid;
    private String title;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getCompid() {
        return compid;
    }

    public void setCompid(int compid) {
        this.compid = compid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public int getPstatus() {
        return pstatus;
    }

    public void setPstatus(int pstatus) {
        this.pstatus = pstatus;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getShoptitle() {
        return shoptitle;
    }

    public void setShoptitle(String shoptitle) {
        this.shoptitle = shoptitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getShopid() {
        return shopid;
    }

    public void setShopid(int shopid) {
        this.shopid = shopid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
