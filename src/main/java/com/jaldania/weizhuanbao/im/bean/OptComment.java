/*
 * Serializable carrier for one comment on a post: who commented, whom it answers, the message
 * text, both nicknames, a post id and a type code, plus a stored-comment id and a flag marking a
 * personal comment. It only stores values, and each getter returns its field unchanged.
 */
package com.jaldania.weizhuanbao.im.bean;

import java.io.Serializable;

/**
 * 评论赞弹出窗的封装类
 */
public class OptComment implements Serializable{
    /**
     * 评论人的id
     */
    private String Opid;
    /**
     * 要评论的人的id
     */
    private String Otouser;
    /**
     * Comment_id is an int and CommentStoreId is a String; both are plain stored values, and
     * nothing here links one to the other.
     */
    private int Comment_id;

    private String CommentStoreId;

    private boolean PersonComment;

    public boolean isPersonComment() {
        return PersonComment;
    }

    public void setPersonComment(boolean personComment) {
        PersonComment = personComment;
    }
    public int getComment_id() {
        return Comment_id;
    }

    public void setComment_id(int comment_id) {
        Comment_id = comment_id;
    }

    public String getCommentStoreId() {
        return CommentStoreId;
    }

    public void setCommentStoreId(String commentStoreId) {
        CommentStoreId = commentStoreId;
    }

    public int getPid() {
        return Pid;
    }

    public void setPid(int pid) {
        Pid = pid;
    }


    /**
     * Pid is an int here, while MomentDataBean keeps its post id as a String, so moving an id
     * between the two needs a conversion.
     */
    private int Pid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

    public String getOtouser() {
        return Otouser;
    }

    public void setOtouser(String otouser) {
        Otouser = otouser;
    }

    public String getOpid() {
        return Opid;
    }

    public void setOpid(String opid) {
        Opid = opid;
    }

    public String getOuserid() {
        return Ouserid;
    }

    public void setOuserid(String ouserid) {
        Ouserid = ouserid;
    }

    public String getOmessage() {
        return Omessage;
    }

    public void setOmessage(String omessage) {
        Omessage = omessage;
    }

    public String getOnick() {
        return Onick;
    }

    public void setOnick(String onick) {
        Onick = onick;
    }

    public String getOtonick() {
        return Otonick;
    }

    public void setOtonick(String otonick) {
        Otonick = otonick;
    }

    /**
     * 评论人的id
     */
    private String Ouserid;
    /**
     * 评论的内容
     */
    private String Omessage;
    /**
     * 被评论人的姓名
     */
    private String Otonick;
    /**
     * 评论人的姓名
     */
    private String Onick;
    
    /**
     * Keeping this number fixed lets serialized instances read back after compatible field
     * changes; changing it makes earlier serialized data unreadable as this class.
     */
    private static final long serialVersionUID = -3673918152624739341L;
}
