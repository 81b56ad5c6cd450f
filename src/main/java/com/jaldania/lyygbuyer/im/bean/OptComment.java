/*
 * Holds one comment entry made of string and int fields plus a boolean, each behind a getter and
 * setter, and implements Serializable with a fixed serialVersionUID.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;

public class OptComment implements Serializable {

    /**
     * Fixing the UID keeps already serialized objects readable after compatible edits to the
     * class; changing this number makes older stored or sent copies fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3673918152624739341L;
    /**
     * Field names start with a capital letter while the accessors use normal bean names, so
     * getOpid reads Opid; tools that map by field name see the capitalized spelling.
     */
    private String Opid;
    private String Ouserid;
    private String Omessage;
    private String Onick;
    private String Otonick;
    private String Otouser;
    private int type;
    /**
     * Pid and Comment_id are ints while Opid and CommentStoreId are Strings, so values can't move
     * between the two kinds without conversion.
     */
    private int Pid;
    private String CommentStoreId;
    private int Comment_id;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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
}
