/*
 * Holds one row of the xUtils table named user. userId is the primary key and the other fields are
 * stored as its columns, with getters, setters and a toString for logging. No method computes
 * anything: values come out exactly as they were set.
 */
package com.jaldania.lyygbuyer.im.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The table name is given explicitly, so renaming the class does not change the table it reads and
 * writes.
 */
@Table(name = "user")
public class MineBean {

    /**
     * NoAutoIncrement together with Id means the database does not generate this key, so userId
     * must be set before the object is saved.
     */
    @NoAutoIncrement
    @Id
    private String userId;
    private String canvas;
    private String nick;
    private String bg;
    /**
     * gender, occ, verify, is_share and approve are ints with no enum or range check, so any int
     * is accepted and an unset one reads as 0.
     */
    private int gender;
    private int occ;
    /**
     * Kept as a String, so no date format is checked or parsed here.
     */
    private String birthDate;
    private String signature;
    private String uploadPath;
    private String filePath;
    private int verify;
    /**
     * An int here, while LoginInfo keeps is_share as a String.
     */
    private int is_share;
    /**
     * local_canvas and local_bg are separate from canvas and bg; nothing here copies one into the
     * other, so each field of a pair must be set on its own.
     */
    private String local_canvas;
    private String local_bg;
    private String error;
    private String companyname;
    private int approve;
    /**
     * Not included in toString, so log output never shows it.
     */
    private int firsthometab;

    public int getFirsthometab() {
        return firsthometab;
    }

    public void setFirsthometab(int firsthometab) {
        this.firsthometab = firsthometab;
    }

    public String getLocal_canvas() {
        return local_canvas;
    }

    public void setLocal_canvas(String local_canvas) {
        this.local_canvas = local_canvas;
    }

    public String getLocal_bg() {
        return local_bg;
    }

    public void setLocal_bg(String local_bg) {
        this.local_bg = local_bg;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCanvas() {
        return canvas;
    }

    public void setCanvas(String canvas) {
        this.canvas = canvas;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getOcc() {
        return occ;
    }

    public void setOcc(int occ) {
        this.occ = occ;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public int getApprove() {
        return approve;
    }

    public void setApprove(int approve) {
        this.approve = approve;
    }

    @Override
    public String toString() {
        // Strings appear in single quotes and ints appear bare, so a fresh object prints
        // userId='null' but gender=0, which tells an unset string from an unset number.
        return "MineBean{" +
                "userId='" + userId + '\'' +
                ", canvas='" + canvas + '\'' +
                ", nick='" + nick + '\'' +
                ", bg='" + bg + '\'' +
                ", gender=" + gender +
                ", occ=" + occ +
                ", birthDate='" + birthDate + '\'' +
                ", signature='" + signature + '\'' +
                ", uploadPath='" + uploadPath + '\'' +
                ", filePath='" + filePath + '\'' +
                ", verify=" + verify +
                ", is_share=" + is_share +
                ", local_canvas='" + local_canvas + '\'' +
                ", local_bg='" + local_bg + '\'' +
                ", error='" + error + '\'' +
                ", companyname='" + companyname + '\'' +
                ", approve=" + approve +
                '}';
    }
}
