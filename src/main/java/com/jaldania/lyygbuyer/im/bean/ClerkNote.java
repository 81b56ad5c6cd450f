/*
 * Carries the data of one note: its kind and local files, the product and mall it refers to along
 * with their counts and description, a price, two focus values, a list of table rows and upload
 * details. It is a plain serializable bean whose accessors read and write the fields directly,
 * with no checks.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClerkNote implements Serializable {

    /**
     * NotesType, PicPath and LoadStat start with a capital letter, so their setters assign them
     * without this. Renaming a parameter to the field's exact case would turn that line into a
     * self-assignment.
     */
    private int NotesType;
    private boolean isNewCreat;
    private String PicPath;
    private int LoadStat;
    private String noteLocalpath;

    /**
     * The numeric ids default to 0 until they are set, so this class alone cannot tell 0 apart
     * from an id that was never set.
     */
    private int pid;
    private String title;
    private int mallId;
    private int productid;
    /**
     * userid is held as a String while the other ids here are ints, so callers must compare it
     * with equals rather than ==.
     */
    private String userid;
    private String dis;
    private String imgPath; // 商品的收藏图片地址
    private int note_mall_shar_num; // 分享人数
    private int note_mall_read_num; // 浏览人数
    private String note_mall_dis; // 描述
    private String note_mall_name; // mall名字
    private int note_mall_number; // mall简码
    private String exttime;

    /**
     * focusPosition and focus are two separate fields with their own accessors; setting one leaves
     * the other unchanged.
     */
    private int focusPosition; // 焦点
    private String orPath; // 原始路径
    private int compid;
    private int focus; // 焦点
    /**
     * Price is a float, so amounts such as 0.1 are stored only approximately.
     */
    private float price;
    /**
     * Starts as an empty list, so getTable_bean never returns null unless setTable_bean is given
     * null.
     */
    private List<NoteTableBean> table_bean = new ArrayList<>();
    private String uploadFilePath;
    private String uploadUrl;
    private String uploadMp3Content;
    private int uploadMp3Time;

    public int getUploadMp3Time() {
        return uploadMp3Time;
    }

    public void setUploadMp3Time(int uploadMp3Time) {
        this.uploadMp3Time = uploadMp3Time;
    }

    public String getUploadMp3Content() {
        return uploadMp3Content;
    }

    public void setUploadMp3Content(String uploadMp3Content) {
        this.uploadMp3Content = uploadMp3Content;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    /**
     * Returns the live list, so rows added or removed through it change this note directly.
     */
    public List<NoteTableBean> getTable_bean() {
        return table_bean;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to that list show up in
     * this note.
     */
    public void setTable_bean(List<NoteTableBean> table_bean) {
        this.table_bean = table_bean;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCompid() {
        return compid;
    }

    public void setCompid(int compid) {
        this.compid = compid;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public String getOrPath() {
        return orPath;
    }

    public void setOrPath(String orPath) {
        this.orPath = orPath;
    }

    public int getFocusPosition() {
        return focusPosition;
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

    public String getExttime() {
        return exttime;
    }

    public void setExttime(String exttime) {
        this.exttime = exttime;
    }

    public String getNote_mall_dis() {
        return note_mall_dis;
    }

    public void setNote_mall_dis(String note_mall_dis) {
        this.note_mall_dis = note_mall_dis;
    }

    public int getNote_mall_number() {
        return note_mall_number;
    }

    public void setNote_mall_number(int note_mall_number) {
        this.note_mall_number = note_mall_number;
    }

    public String getNote_mall_name() {
        return note_mall_name;
    }

    public void setNote_mall_name(String note_mall_name) {
        this.note_mall_name = note_mall_name;
    }

    public int getNote_mall_shar_num() {
        return note_mall_shar_num;
    }

    public void setNote_mall_shar_num(int note_mall_shar_num) {
        this.note_mall_shar_num = note_mall_shar_num;
    }

    public int getNote_mall_read_num() {
        return note_mall_read_num;
    }

    public void setNote_mall_read_num(int note_mall_read_num) {
        this.note_mall_read_num = note_mall_read_num;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMallId() {
        return mallId;
    }

    public void setMallId(int mallId) {
        this.mallId = mallId;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public String getNoteLocalpath() {
        return noteLocalpath;
    }

    public void setNoteLocalpath(String noteLocalpath) {
        this.noteLocalpath = noteLocalpath;
    }

    public int getLoadStat() {
        return LoadStat;
    }

    public void setLoadStat(int loadStat) {
        LoadStat = loadStat;
    }

    public String getPicPath() {
        return PicPath;
    }

    public void setPicPath(String picPath) {
        PicPath = picPath;
    }

    public boolean isNewCreat() {
        return isNewCreat;
    }

    public void setIsNewCreat(boolean isNewCreat) {
        this.isNewCreat = isNewCreat;
    }

    public int getNotesType() {
        return NotesType;
    }

    public void setNotesType(int notesType) {
        NotesType = notesType;
    }

    /**
     * Lists every field except table_bean and the four upload fields (uploadFilePath, uploadUrl,
     * uploadMp3Content, uploadMp3Time), so logs built from it omit those values.
     */
    @Override
    public String toString() {
        return "ClerkNote{" +
                "NotesType=" + NotesType +
                ", isNewCreat=" + isNewCreat +
                ", PicPath='" + PicPath + '\'' +
                ", LoadStat=" + LoadStat +
                ", noteLocalpath='" + noteLocalpath + '\'' +
                ", pid=" + pid +
                ", title='" + title + '\'' +
                ", mallId=" + mallId +
                ", productid=" + productid +
                ", userid='" + userid + '\'' +
                ", dis='" + dis + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", note_mall_shar_num=" + note_mall_shar_num +
                ", note_mall_read_num=" + note_mall_read_num +
                ", note_mall_dis='" + note_mall_dis + '\'' +
                ", note_mall_name='" + note_mall_name + '\'' +
                ", note_mall_number=" + note_mall_number +
                ", exttime='" + exttime + '\'' +
                ", focusPosition=" + focusPosition +
                ", orPath='" + orPath + '\'' +
                ", compid=" + compid +
                ", focus=" + focus +
                ", price=" + price +
                '}';
    }
}
