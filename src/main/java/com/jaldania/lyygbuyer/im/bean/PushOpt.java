/*
 * Holds one notification about an action on content, such as a comment or a like, with its group,
 * type, flags, author details and text. It is a Serializable value holder: each setter overwrites
 * one field and each getter returns it unchanged, so the meaning of the numeric codes lives with
 * the callers that fill it.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;

public class PushOpt implements Serializable {

	/*********************** optType *********************/
	//1.评论   2.点赞   3.转载   4...

	//gid 分组号 1、好友状态	2、圈子状态	3、自己的评论通知   4、商城通知
	private int	optGid;
	/**
	 * Like optGid, this field reads 0 until set, and 0 matches none of the numbered codes listed
	 * above.
	 */
	private int optType;
	private boolean optWithDrawFlag;
	/**
	 * A single boolean for the split described in its comment; the reply case is false, so an
	 * unset flag reads as that case.
	 */
	private boolean optUEPMFlag;//true->评   点    转...   false->回..(除了圈子给回复的 其他都不需要)
	private boolean optReadState;

	/**
	 * A boxed Long, so it can be null; unboxing a null optPid into a long throws
	 * NullPointerException.
	 */
	private Long optPid;
	private String optTitle;
	private String optFormatTime;
	private String optMessage;
	private String optPortrait;
	private String optStatusPortrait;//圈子状态头像
	private String userPhone;//对应后台User表里面的 userphone 用以字段进行索引
	/**
	 * Kept as a String even though its comment calls it numeric, so no parsing happens here.
	 */
	private String optId;//微信数值Id运用
	private String optNick;// 评论用户昵称
	private String optFromId;//评论是谁的（被评论人PID）Id

	/**
	 * Reads 0 until setApprove is called, which is neither of the codes listed in its comment.
	 */
	private int approve;//是否通过审核，针对互粉通知的对象 1->g  2->r

	public String getOptFromId() {
		return optFromId;
	}

	public void setOptFromId(String optFromId) {
		this.optFromId = optFromId;
	}

	public String getOptStatusPortrait() {
		return optStatusPortrait;
	}

	public void setOptStatusPortrait(String optStatusPortrait) {
		this.optStatusPortrait = optStatusPortrait;
	}

	public String getOptId() {
		return optId;
	}

	public void setOptId(String optId) {
		this.optId = optId;
	}

	public int getOptGid() {
		return optGid;
	}

	public void setOptGid(int optGid) {
		this.optGid = optGid;
	}

	public boolean isOptWithDrawFlag() {
		return optWithDrawFlag;
	}

	public void setOptWithDrawFlag(boolean optWithDrawFlag) {
		this.optWithDrawFlag = optWithDrawFlag;
	}

	public boolean isOptReadState() {
		return optReadState;
	}

	public void setOptReadState(boolean optReadState) {
		this.optReadState = optReadState;
	}

	public boolean isOptUEPMFlag() {
		return optUEPMFlag;
	}

	public void setOptUEPMFlag(boolean optUEPMFlag) {
		this.optUEPMFlag = optUEPMFlag;
	}

	public int getOptType() {
		return optType;
	}

	public void setOptType(int optType) {
		this.optType = optType;
	}

	public Long getOptPid() {
		return optPid;
	}

	public void setOptPid(Long optPid) {
		this.optPid = optPid;
	}

	public String getOptTitle() {
		return optTitle;
	}

	public void setOptTitle(String optTitle) {
		this.optTitle = optTitle;
	}

	public String getOptFormatTime() {
		return optFormatTime;
	}

	public void setOptFormatTime(String optFormatTime) {
		this.optFormatTime = optFormatTime;
	}

	public String getOptMessage() {
		return optMessage;
	}

	public void setOptMessage(String optMessage) {
		this.optMessage = optMessage;
	}

	public String getOptPortrait() {
		return optPortrait;
	}

	public void setOptPortrait(String optPortrait) {
		this.optPortrait = optPortrait;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getOptNick() {
		return optNick;
	}

	public void setOptNick(String optNick) {
		this.optNick = optNick;
	}

	public int getApprove() {
		return approve;
	}

	public void setApprove(int approve) {
		this.approve = approve;
	}

	/**
	 * Lists most fields but leaves out approve, optStatusPortrait and optFromId, so those never
	 * appear in this text.
	 */
	@Override
	public String toString() {
		return "PushOpt{" +
				"optGid=" + optGid +
				", optType=" + optType +
				", optWithDrawFlag=" + optWithDrawFlag +
				", optUEPMFlag=" + optUEPMFlag +
				", optReadState=" + optReadState +
				", optPid=" + optPid +
				", optTitle='" + optTitle + '\'' +
				", optFormatTime='" + optFormatTime + '\'' +
				", optMessage='" + optMessage + '\'' +
				", optPortrait='" + optPortrait + '\'' +
				", userPhone='" + userPhone + '\'' +
				", optId='" + optId + '\'' +
				", optNick='" + optNick + '\'' +
				'}';
	}
}
