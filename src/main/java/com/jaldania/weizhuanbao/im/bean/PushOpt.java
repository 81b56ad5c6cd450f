/*
 * Holds one like, comment or forward notification about a post: who acted, the post id and title,
 * the message text, portraits, nickname, time, and flags for read, withdrawn and existence state.
 * The class only stores these values and prints most of them in toString. The codes in optType and
 * optGid are kept as plain ints and are not checked here, so the ranges noted on them are kept by
 * whoever fills the bean.
 */
package com.jaldania.weizhuanbao.im.bean;

import java.io.Serializable;

public class PushOpt implements Serializable {

    private String optFromId;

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

    private String optStatusPortrait;

    public String getOptId() {
        return optId;
    }

    public void setOptId(String optId) {
        this.optId = optId;
    }

    /**
     * 转发或者是评论的id，相当于原来的fromMsgId
     */
    private String optId;


    /**
     * 0代表没有发布
     * 1代表发布了
     */
    private int optGid;

    public int getOptGid() {
        return optGid;
    }

    public void setOptGid(int optGid) {
        this.optGid = optGid;
    }

    public boolean isOptWithDrawFlag() {
        return optWithDrawFlag;
    }

    /**
     * The setter stores any value without looking at send state, so the rule in the note below is
     * kept only by the callers.
     */
    public void setOptWithDrawFlag(boolean optWithDrawFlag) {
        this.optWithDrawFlag = optWithDrawFlag;
    }

    private boolean optWithDrawFlag; //是否是撤回的信息，注意！所有的撤回，都必须消息发送成功之后才能撤回

    public boolean isOptReadState() {
        return optReadState;
    }

    public void setOptReadState(boolean optReadState) {
        this.optReadState = optReadState;
    }



    private boolean optReadState;   //点赞评论转发信息的已读及未读标记

    public boolean isOptUEPMFlag() {
        return optUEPMFlag;
    }

    public void setOptUEPMFlag(boolean optUEPMFlag) {
        this.optUEPMFlag = optUEPMFlag;
    }

    private boolean optUEPMFlag;  //是否存在或者删除,只是记录标记

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    /**
     * 1代表是点赞
     * 2代表是评论
     * 3代表是转发
     */
    private int optType; //点赞评论转发的信息

    public Long getOptPid() {
        return optPid;
    }

    public void setOptPid(Long optPid) {
        this.optPid = optPid;
    }

    /**
     * A boxed Long starts as null, so getOptPid can return null; unboxing it into a long without a
     * check throws NullPointerException.
     */
    private Long optPid;

    public String getOptTitle() {
        return optTitle;
    }

    public void setOptTitle(String optTitle) {
        this.optTitle = optTitle;
    }
    private String optTitle; //发布的标题

    public String getOptFormatTime() {
        return optFormatTime;
    }

    public void setOptFormatTime(String optFormatTime) {
        this.optFormatTime = optFormatTime;
    }
    private String optFormatTime;

    public String getOptMessage() {
        return optMessage;
    }

    public void setOptMessage(String optMessage) {
        this.optMessage = optMessage;
    }
    private String optMessage;

    public String getOptPortrait() {
        return optPortrait;
    }

    public void setOptPortrait(String optPortrait) {
        this.optPortrait = optPortrait;
    }
    private String optPortrait;

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
    private String userPhone;

    public String getOptNick() {
        return optNick;
    }

    public void setOptNick(String optNick) {
        this.optNick = optNick;
    }
    private String optNick;

    @Override
    public String toString() {
        // Covers every field except optFromId and optStatusPortrait, so those two do not appear in
        // text built from it.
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
