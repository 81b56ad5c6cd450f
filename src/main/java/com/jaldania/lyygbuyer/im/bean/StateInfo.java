/*
 * Holds one posted state entry with its author, text, thumbnail, links and audit values, along
 * with the comment and like records attached to it. The two OptComment lists start empty and are
 * grown or shrunk through the add and remove helpers, which reach them through the getters and so
 * act on whatever list the setters last installed. It is Serializable, so those lists travel with
 * the entry when it is serialized.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StateInfo implements Serializable {

	private int issue;
	private int pagetype;//页面类型(暂时0,1)	0：图文详情 1：宝贝详情
	private int auditstatus;//审核状态 0：待审核  1：正常

	private boolean isPersonState;//是否自己的状态 DEFAULT: false
	private String stateStoreId;//用于删除状态store用的

	/**
	 * pJid and pid are separate ints; nothing here ties one to the other.
	 */
	private int pJid;

	private int pid;
	/**
	 * Both istemp and pagetype describe a detail page, but this class keeps them independent and
	 * does not check one against the other.
	 */
	private int istemp;//0->详情 1->详情  2->详情 3->详情 4->宝贝详情 5.宝贝详情
	private String title;
	private String dsp;
	private String thumb;
	private String exttime;//推广费
    private String portraitURL;
    private String pageURL;

	private String formatTime;//公共格式时间
	private String time;
	private String userid;
	private String nick;
	private String portrait;//自己头像
	
	/**********************************************************************/
	/************************* 数据中心处理的相关数据 ************************/
	/**********************************************************************/
	
	private ArrayList<OptComment> mOptComment = new ArrayList<>();//评论集合
	/**
	 * Both lists start empty so the add helpers work on a new entry; storing null through
	 * setmOptComment or setmOptThumb makes the matching add or remove throw NullPointerException.
	 */
	private ArrayList<OptComment> mOptThumb = new ArrayList<>();//点赞集合
	private boolean isDigg = false;//点赞

	public int getIssue() {
		return issue;
	}

	public void setIssue(int issue) {
		this.issue = issue;
	}

	public int getPagetype() {
		return pagetype;
	}

	public void setPagetype(int pagetype) {
		this.pagetype = pagetype;
	}

	public int getAuditstatus() {
		return auditstatus;
	}

	public void setAuditstatus(int auditstatus) {
		this.auditstatus = auditstatus;
	}

	public boolean isPersonState() {
		return isPersonState;
	}

	public void setIsPersonState(boolean isPersonState) {
		this.isPersonState = isPersonState;
	}

	public String getStateStoreId() {
		return stateStoreId;
	}

	public void setStateStoreId(String stateStoreId) {
		this.stateStoreId = stateStoreId;
	}

	public int getpJid() {
		return pJid;
	}

	public void setpJid(int pJid) {
		this.pJid = pJid;
	}

	public boolean isDigg() {
		return isDigg;
	}

	public void setIsDigg(boolean isDigg) {
		this.isDigg = isDigg;
	}

	/**
	 * Returns the live list rather than a copy, so edits by callers show up in this entry.
	 */
	public ArrayList<OptComment> getmOptComment() {
		return mOptComment;
	}

	public void setmOptComment(ArrayList<OptComment> mOptComment) {
		this.mOptComment = mOptComment;
	}

	public ArrayList<OptComment> getmOptThumb() {
		return mOptThumb;
	}

	public void setmOptThumb(ArrayList<OptComment> mOptThumb) {
		this.mOptThumb = mOptThumb;
	}

	
	
	public String getPortraitURL() {
		return portraitURL;
	}

	public void setPortraitURL(String portraitURL) {
		this.portraitURL = portraitURL;
	}

	public String getPageURL() {
		return pageURL;
	}

	public void setPageURL(String pageURL) {
		this.pageURL = pageURL;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getIstemp() {
		return istemp;
	}

	public void setIstemp(int istemp) {
		this.istemp = istemp;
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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getExttime() {
		return exttime;
	}

	public void setExttime(String exttime) {
		this.exttime = exttime;
	}

	public String getFormatTime() {
		return formatTime;
	}

	public void setFormatTime(String formatTime) {
		this.formatTime = formatTime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	/**
	 * Appends without checking for duplicates, so the same record can be listed twice.
	 */
	public void addItemsToThumbArray(OptComment optComment) {// 点赞列表
		getmOptThumb().add(optComment);
	}
	
	public void addItemsToCommentArray(OptComment optComment) {// 评论列表
		getmOptComment().add(optComment);
	}
	
	/**
	 * ArrayList.remove(Object) drops only the first element that equals() matches and leaves the
	 * list unchanged when none matches; a record added twice needs two removals.
	 */
	public void removeItemsToCommentArray(OptComment optComment) {// 移除评论
		getmOptComment().remove(optComment);
	}
	
	public void removeItemsToThumbArray(OptComment optComment) {// 移除点赞
		getmOptThumb().remove(optComment);
	}

	/**
	 * Prints the main text fields, leaves out the lists and flags, and appends auditstatus after
	 * the closing brace.
	 */
	@Override
	public String toString() {
		return "StateInfo{" +
				"pid=" + pid +
				", istemp=" + istemp +
				", title='" + title + '\'' +
				", dsp='" + dsp + '\'' +
				", thumb='" + thumb + '\'' +
				", exttime='" + exttime + '\'' +
				", formatTime='" + formatTime + '\'' +
				", time='" + time + '\'' +
				", userid='" + userid + '\'' +
				", nick='" + nick + '\'' +
				", portrait='" + portrait + '\'' +
				'}' + auditstatus;
	}
}
