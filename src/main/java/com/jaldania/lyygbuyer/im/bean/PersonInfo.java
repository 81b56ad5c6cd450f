/*
 * A plain mutable record of a person's profile, holding text fields and int fields. Each field is
 * set and read only through its own getter and setter, with no checks, conversions or links
 * between fields, so any mix of values can be set in any order. toString joins every field into
 * one line.
 */
package com.jaldania.lyygbuyer.im.bean;

/**
 * 修改个人信息之后的服务器返回的model模型
 *
 */
public class PersonInfo {
    /**
     * There is only the default constructor, so each String field stays null until its setter is
     * called.
     */
    private String nick;

    private String canvas;

    private String userId;

    public String getCanvas() {
        return canvas;
    }

    public void setCanvas(String canvas) {
        this.canvas = canvas;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    private String bg;

    /**
     * The int fields start at 0, so a value that was never set reads the same as an explicit 0.
     */
    private int sex;

    private int age;

    private String createTime;

    private String updateTime;

    private String G_id;

    private String userSign;

    /**
     * Bean-style accessor names give the property name, so this underscore name must stay in step
     * with the field if code looks properties up by name.
     */
    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
    }

    private String birth;

    private String pwd;

    private String uploadPath;
    private int is_share;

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

    private String filePath;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }


    public int getOcc() {
        return occ;
    }

    public void setOcc(int occ) {
        this.occ = occ;
    }

    private int occ;

    private int verify;

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }


    public String getG_id() {
        return G_id;
    }

    /**
     * The lowercase parameter is stored in the uppercase field G_id, which getG_id returns.
     */
    public void setG_id(String g_id) {
        this.G_id = g_id;
    }


    /**
     * The error text is kept beside the profile values and comes first in the toString output.
     */
    private String error;

    public void setError(String error) {
        this.error = error;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }


    public void setSex(int sex) {
        this.sex = sex;
    }


    public void setAge(int age) {
        this.age = age;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getError() {
        return error;
    }

    public String getNick() {
        return nick;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    @Override
    public String toString() {
        // Built by plain string concatenation, so unset String fields print as null. Strings are
        // wrapped in single quotes and ints are not, so nick "Ann" with sex 1 gives nick='Ann',
        // sex=1.
        return "PersonInfo{" +
                "error='" + error + '\'' +
                ", nick='" + nick + '\'' +
                ", canvas='" + canvas + '\'' +
                ", userId='" + userId + '\'' +
                ", bg='" + bg + '\'' +
                ", sex=" + sex +
                ", age=" + age +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", G_id='" + G_id + '\'' +
                ", userSign='" + userSign + '\'' +
                ", birth='" + birth + '\'' +
                ", pwd='" + pwd + '\'' +
                ", uploadPath='" + uploadPath + '\'' +
                ", filePath='" + filePath + '\'' +
                ", occ=" + occ +
                ", is_share=" + is_share +
                '}';
    }
}
