/*
 * Holds one topic record: its ids, title, creator and contact, images, counters, flags and the
 * mall it belongs to, together with paging values. It is a serializable bean with a getter and a
 * setter for each field and a toString for logging.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;

/**
 * @description 话题 单个实体
 */
public class CollectInfo implements Serializable {
	/**
	 * The paging fields pageSize, totalPageCount and currentPageNum sit on each record rather than
	 * on a list wrapper, so every item carries its own copy of them.
	 */
	private int shopId;
	private int pageSize;
	private int istop;//0:非置顶  1：置顶
	private int views;
	private int wxnum;
	private int fanum;
	private int totalPageCount;// 总页数
	private int currentPageNum;// 当前页
	/**
	 * compid, mallid, fid and time are longs, unlike the int ids shopId and assid, so only the
	 * long fields can hold values beyond the int range.
	 */
	private long compid;//  '公司id', 
	/**
	 * time is a number and exttime is a separate string; setting one does not update the other.
	 */
	private long time;//  时间
	private long mallid;//  '商家id', 
	private long fid;//  '话题id', 
	private int credits;//  '发动gift', 
	private int maxcommission;
	private int approvetype;
	private int favorite;
	private String detailPage;
	private String dsp;
	private String creator;// 创建者
	private String mobile;// 电话
	private String exttime;// 时间格式
	private String snick;// '签名
	private String img;// '背景图'
	private String title;// 话题标题
	private String mallurl;//商铺logo地址
	private String mallthumb;//商铺名称
	/**
	 * Defaults to false; its accessors are isRecommend() and setIsRecommend().
	 */
	private boolean isRecommend;

	public int getApprovetype() {
		return approvetype;
	}
	
	public void setApprovetype(int approvetype) {
		this.approvetype = approvetype;
	}
	
	/**
	 * assid is declared further down, after its accessors. Java lets methods use a field declared
	 * later in the class, so that order has no effect.
	 */
	public int getAssid() {
		return assid;
	}
	
	public void setAssid(int assid) {
		this.assid = assid;
	}
	
	private int assid;

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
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

	public long getCompid() {
		return compid;
	}

	public void setCompid(long compid) {
		this.compid = compid;
	}

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public long getMallid() {
		return mallid;
	}

	public void setMallid(long mallid) {
		this.mallid = mallid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetailPage() {
		return detailPage;
	}

	public void setDetailPage(String detailPage) {
		this.detailPage = detailPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getIstop() {
		return istop;
	}

	public void setIstop(int istop) {
		this.istop = istop;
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

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	public int getCurrentPageNum() {
		return currentPageNum;
	}

	public void setCurrentPageNum(int currentPageNum) {
		this.currentPageNum = currentPageNum;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getExttime() {
		return exttime;
	}

	public void setExttime(String exttime) {
		this.exttime = exttime;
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
	
	/**
	 * Covers every field except approvetype and assid, so those two values never show in logged
	 * output.
	 */
	@Override
	public String toString() {
		return "CollectInfo{" +
				"shopId=" + shopId +
				", pageSize=" + pageSize +
				", istop=" + istop +
				", views=" + views +
				", wxnum=" + wxnum +
				", fanum=" + fanum +
				", totalPageCount=" + totalPageCount +
				", currentPageNum=" + currentPageNum +
				", compid=" + compid +
				", time=" + time +
				", mallid=" + mallid +
				", fid=" + fid +
				", credits=" + credits +
				", maxcommission=" + maxcommission +
				", favorite=" + favorite +
				", detailPage='" + detailPage + '\'' +
				", dsp='" + dsp + '\'' +
				", creator='" + creator + '\'' +
				", mobile='" + mobile + '\'' +
				", exttime='" + exttime + '\'' +
				", snick='" + snick + '\'' +
				", img='" + img + '\'' +
				", title='" + title + '\'' +
				", mallurl='" + mallurl + '\'' +
				", mallthumb='" + mallthumb + '\'' +
				", isRecommend=" + isRecommend +
				'}';
	}
}
