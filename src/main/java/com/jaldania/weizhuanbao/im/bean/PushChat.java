/*
 * Holds one chat message as kept on the device and shown in a chat list: sender and target ids,
 * nick and portraits, message text or file id, message type, send, read and alert state, voice
 * length, and local and remote file paths. xUtils stores it with chatFromMsgId as a primary key
 * that the app supplies, and Serializable lets a message be handed between screens. The class only
 * stores values and formats them in toString. Every getter returns its field unchanged, so any
 * rule about which fields go together, such as file paths for voice or image types, is kept by the
 * code that fills it.
 */
package com.jaldania.weizhuanbao.im.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * No explicit serialVersionUID is declared, so the runtime derives one from the class shape;
 * adding or removing members changes it, and older serialized copies then no longer read back.
 */
public class PushChat implements Serializable{
    public boolean isChatMsgAlert() {
        return chatMsgAlert;
    }

    public void setChatMsgAlert(boolean chatMsgAlert) {
        this.chatMsgAlert = chatMsgAlert;
    }

    private boolean chatMsgAlert; //是否是警告

    public int getChatFileRecordTime() {
        return chatFileRecordTime;
    }

    public void setChatFileRecordTime(int chatFileRecordTime) {
        this.chatFileRecordTime = chatFileRecordTime;
    }

    /**
     * Defaults to 0 until set, so messages without audio read as 0.
     */
    private int chatFileRecordTime; //语音消息的时间


    public String getChatMsgKey() {
        return chatMsgKey;
    }

    public void setChatMsgKey(String chatMsgKey) {
        this.chatMsgKey = chatMsgKey;
    }

    /**
     * Stored as given; nothing in this class builds it from the two fields named, so the caller
     * composes it before setting.
     */
    private String chatMsgKey; //用于判断消息重复发送的key,由fromMsgId和chatMsgType组成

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

    private String chatFileId;

    private String chatFileLocalPath;  //用来记录文件的本地路径
    private String chatFileRemotePath; //用来记录文件在服务端的路径

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Values outside 0 to 2 are accepted unchanged, and sendSuccess is a separate flag that
     * nothing here keeps in step with status.
     */
    private int status;   //状态为0(已发送),状态为1（未发送），状态为2（删除）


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


    private String chatToid; //发送给特定id的人

    public int getChatMsgType() {
        return chatMsgType;
    }

    public void setChatMsgType(int chatMsgType) {
        this.chatMsgType = chatMsgType;
    }

    private int chatMsgType; //消息的类型(文字，语音，图片等)


    public boolean isSendSuccess() {
        return sendSuccess;
    }

    public void setSendSuccess(boolean sendSuccess) {
        this.sendSuccess = sendSuccess;
    }

    private boolean sendSuccess;   //是否发送成功

    public String getChatCompanyId() {
        return chatCompanyId;
    }

    public void setChatCompanyId(String chatCompanyId) {
        this.chatCompanyId = chatCompanyId;
    }

    private String chatCompanyId;

    public boolean isRemind() {
        return isRemind;
    }

    public void setIsRemind(boolean isRemind) {
        this.isRemind = isRemind;
    }

    private boolean isRemind;

    public boolean isComMsg() {
        return isComMsg;
    }

    public void setIsComMsg(boolean isComMsg) {
        this.isComMsg = isComMsg;
    }

    private boolean isComMsg = false;

    public int getChatmsgcount() {
        return chatmsgcount;
    }

    public void setChatmsgcount(int chatmsgcount) {
        this.chatmsgcount = chatmsgcount;
    }

    /**
     * A plain counter set from outside; this class neither increments nor resets it.
     */
    private int chatmsgcount;

    public String getChatFromMsgId() {
        return chatFromMsgId;
    }

    public void setChatFromMsgId(String chatFromMsgId) {
        this.chatFromMsgId = chatFromMsgId;
    }

    /**
     * Id with NoAutoIncrement makes xUtils use chatFromMsgId as the row key without generating it,
     * so it must be set before saving, and two messages with the same value map to the same row.
     */
    @Id
    @NoAutoIncrement
    private String chatFromMsgId;

    public boolean isChatReadState() {
        return chatReadState;
    }

    public void setChatReadState(boolean chatReadState) {
        this.chatReadState = chatReadState;
    }

    /**
     * A new message starts as unread until setChatReadState(true) is called.
     */
    private boolean chatReadState = false;

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    private int chatId;

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    private String userPhone;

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

    private String chatNick;

    private String chatPortrait; //人头像(群头像，人头像)

    private String chatMessage; //消息内容，或者是图片，语音的时候对应的是文件ID

    private String chatFormatTime;

    @Override
    public String toString() {
        // Each string ends with a line break, so logging a list of messages puts each message on
        // its own line inside the list's brackets.
        return "PushChat{" +
                "chatmsgcount=" + chatmsgcount +
                ", chatId=" + chatId +
                ", chatReadState=" + chatReadState +
                ", isComMsg=" + isComMsg +
                ", isRemind=" + isRemind +
                ", userPhone='" + userPhone + '\'' +
                ", chatFromMsgId='" + chatFromMsgId + '\'' +
                ", chatNick='" + chatNick + '\'' +
                ", chatPortrait='" + chatPortrait + '\'' +
                ", chatMessage='" + chatMessage + '\'' +
                ", chatFormatTime='" + chatFormatTime + '\'' +
                ", chatCompanyId='" + chatCompanyId + '\'' +
                ", chatMsgType=" + chatMsgType +
                ", sendSuccess=" + sendSuccess +
                ", status=" + status +
                ", chatFileRecordTime=" + chatFileRecordTime +
                ", chatToid='" + chatToid + '\'' +
                ", chatUserPortrait='" + chatUserPortrait + '\'' +
                ", chatFileLocalPath='" + chatFileLocalPath + '\'' +
                ", chatFileRemotePath='" + chatFileRemotePath + '\'' +
                ", chatFileId='" + chatFileId + '\'' +
                ", chatMsgKey='" + chatMsgKey + '\'' +
                ", chatMsgAlert=" + chatMsgAlert +
                '}' + "\n";
    }

    private String chatUserPortrait;  // 这句信息是谁发过来的
}
