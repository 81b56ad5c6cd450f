/*
 * Holds one chat message record: who sent it, to whom, its text or media file paths, its send
 * status and read state, plus fields for group counts, approval and mall data. It is Serializable,
 * and the xUtils annotations on chatFromMsgId make that field the table key when xUtils DbUtils
 * stores these objects. The class holds plain values only; every getter returns the field as
 * stored and every setter overwrites it, with no checks or conversions.
 */
package com.jaldania.lyygbuyer.im.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class PushChat implements Serializable {

	private int contacttype;
	private String mallType;//互粉时候 非空 表示主站进来的用户
	private String mallData;

	/**
	 * Reads 0 until setApprove is called; its values are not checked here.
	 */
	private int approve;
	private String errorMsg;
	/**
	 * Nothing in this class keeps sendSuccess in step with status; a caller that changes one must
	 * set the other itself.
	 */
	private boolean sendSuccess;//是否发送成功
	private boolean chatMsgAlert;
	private int chatFileRecordTime;//语音录制时长
	private String chatMsgKey;//消息 key值
	/**
	 * Both paths start null, and nothing here requires either to be set for any chatMsgType.
	 */
	private String chatFileLocalPath, chatFileRemotePath;//本地，远程文件路径
	private String chatFileId;//文件对应ID
	private int status;//is already sent?  0 => sending, 1 => sent, 2 => sent failure
	private String chatUserPortrait;//自己头像
	private int chatMsgType;//1、文字  2、位图 3、语音...
	/**
	 * Can hold either id, as its comment says, so which side it names depends on the caller that
	 * fills it.
	 */
	private String chatToid;//自己的ID  or 聊天好友ID
	private boolean isRemind;
	private boolean isComMsg;

	/**
	 * Starts at 0 and changes only through setChatmsgcount; there is no increment method here, so
	 * callers compute the new count themselves.
	 */
	private int chatmsgcount;//群组消息计数器

	/**
	 * xUtils marks this String as the primary key, and NoAutoIncrement stops it from generating
	 * one, so a value must be set before the object is saved; two records with the same
	 * chatFromMsgId share one key.
	 */
	@Id
	@NoAutoIncrement
	private String chatFromMsgId;
	private String chatCompanyId;//公司号Gid

	/**
	 * An int separate from the table key chatFromMsgId; nothing here links the two.
	 */
	private int chatId;
	private boolean chatReadState = false;//消息已读状态 默认未读
	private String userPhone;
	private String chatNick;
	private String chatPortrait;
	private String chatMessage;
	private String chatFormatTime;

	public int getApprove() {
		return approve;
	}

	public void setApprove(int approve) {
		this.approve = approve;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public int getContacttype() {
		return contacttype;
	}

	public void setContacttype(int contacttype) {
		this.contacttype = contacttype;
	}

	public String getMallType() {
		return mallType;
	}

	public void setMallType(String mallType) {
		this.mallType = mallType;
	}

	public String getMallData() {
		return mallData;
	}

	public void setMallData(String mallData) {
		this.mallData = mallData;
	}

	public boolean isChatMsgAlert() {
		return chatMsgAlert;
	}

	public void setChatMsgAlert(boolean chatMsgAlert) {
		this.chatMsgAlert = chatMsgAlert;
	}

	public int getChatFileRecordTime() {
		return chatFileRecordTime;
	}

	public void setChatFileRecordTime(int chatFileRecordTime) {
		this.chatFileRecordTime = chatFileRecordTime;
	}

	public String getChatMsgKey() {
		return chatMsgKey;
	}

	public void setChatMsgKey(String chatMsgKey) {
		this.chatMsgKey = chatMsgKey;
	}

	public String getChatFileLocalPath() {
		return chatFileLocalPath;
	}

	public void setChatFileLocalPath(String chatFileLocalPath) {
		this.chatFileLocalPath = chatFileLocalPath;
	}

	public String getChatFileRemotePath() {
		return chatFileRemotePath;
	}

	public void setChatFileRemotePath(String chatFileRemotePath) {
		this.chatFileRemotePath = chatFileRemotePath;
	}

	public String getChatFileId() {
		return chatFileId;
	}

	public void setChatFileId(String chatFileId) {
		this.chatFileId = chatFileId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getChatUserPortrait() {
		return chatUserPortrait;
	}

	public void setChatUserPortrait(String chatUserPortrait) {
		this.chatUserPortrait = chatUserPortrait;
	}

	public String getChatToid() {
		return chatToid;
	}

	public void setChatToid(String chatToid) {
		this.chatToid = chatToid;
	}

	public int getChatMsgType() {
		return chatMsgType;
	}

	public void setChatMsgType(int chatMsgType) {
		this.chatMsgType = chatMsgType;
	}

	public boolean isSendSuccess() {
		return sendSuccess;
	}

	public void setSendSuccess(boolean sendSuccess) {
		this.sendSuccess = sendSuccess;
	}

	public String getChatCompanyId() {
		return chatCompanyId;
	}

	public void setChatCompanyId(String chatCompanyId) {
		this.chatCompanyId = chatCompanyId;
	}

	public boolean isRemind() {
		return isRemind;
	}

	public void setIsRemind(boolean isRemind) {
		this.isRemind = isRemind;
	}

	public boolean isComMsg() {
		return isComMsg;
	}

	public void setIsComMsg(boolean isComMsg) {
		this.isComMsg = isComMsg;
	}

	public int getChatmsgcount() {
		return chatmsgcount;
	}

	public void setChatmsgcount(int chatmsgcount) {
		this.chatmsgcount = chatmsgcount;
	}

	public String getChatFromMsgId() {
		return chatFromMsgId;
	}

	public void setChatFromMsgId(String chatFromMsgId) {
		this.chatFromMsgId = chatFromMsgId;
	}

	public boolean isChatReadState() {
		return chatReadState;
	}

	public void setChatReadState(boolean chatReadState) {
		this.chatReadState = chatReadState;
	}

	public int getChatId() {
		return chatId;
	}

	public void setChatId(int chatId) {
		this.chatId = chatId;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getChatNick() {
		return chatNick;
	}

	public void setChatNick(String chatNick) {
		this.chatNick = chatNick;
	}

	public String getChatPortrait() {
		return chatPortrait;
	}

	public void setChatPortrait(String chatPortrait) {
		this.chatPortrait = chatPortrait;
	}

	public String getChatMessage() {
		return chatMessage;
	}

	public void setChatMessage(String chatMessage) {
		this.chatMessage = chatMessage;
	}

	public String getChatFormatTime() {
		return chatFormatTime;
	}

	public void setChatFormatTime(String chatFormatTime) {
		this.chatFormatTime = chatFormatTime;
	}

	/**
	 * Prints only the counters and flags, leaving out ids, text and file paths, and the output
	 * ends with a line break after the closing brace.
	 */
	@Override
	public String toString() {
		return "PushChat{" +
				"chatmsgcount=" + chatmsgcount +
				", chatId=" + chatId +
				", chatReadState=" + chatReadState +
				", isComMsg=" + isComMsg +
				", isRemind=" + isRemind +
				", approve=" + approve + "}\n";
	}
}
