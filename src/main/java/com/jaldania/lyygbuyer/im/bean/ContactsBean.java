/*
 * Maps one contact row in the xUtils table ContactsBean, keyed by aid, holding the name, star
 * level, sort letters, portrait, phone data, type and company fields. TAppication creates this
 * table at startup, and its upgrade steps add yg_nick and yg_contact_alias at version 4 and
 * cache_phones and usertype at version 5.
 */
package com.jaldania.lyygbuyer.im.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "ContactsBean")
public class ContactsBean implements Serializable {
    /**
     * The key is a String the caller supplies, and NoAutoIncrement stops xUtils from generating
     * it. aid must therefore be set before saving, and two contacts with the same aid cannot be
     * stored as separate rows.
     */
    @Id
    @NoAutoIncrement
    private String aid;
    private String name;
    private int starlevel;
    private String sortLetters;
    private String portrait;
    private String login_userid;
    private String phone;
    /**
     * Rows stored before the version 5 upgrade read 0 here, from the column default that upgrade
     * adds.
     */
    private int usertype; // 0是普通用户 1是组 2是搜索框
    /**
     * Starts as an empty list, so getPhones is non-null unless setPhones is given null; setPhones
     * keeps the caller's list itself.
     */
    private ArrayList<MineDateBean.MinePhonesBean> phones = new ArrayList<>();
    private String cache_phones;

    private String record;//用户尝试搜索
    private String compname;
    /**
     * yg_nick and yg_contact_alias read null on rows saved before the version 4 upgrade, because
     * those columns were added without a default.
     */
    private String yg_nick;
    private String yg_contact_alias;

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public ArrayList<MineDateBean.MinePhonesBean> getPhones() {
        return phones;
    }

    public void setPhones(ArrayList<MineDateBean.MinePhonesBean> phones) {
        this.phones = phones;
    }

    public String getCache_phones() {
        return cache_phones;
    }

    public void setCache_phones(String cache_phones) {
        this.cache_phones = cache_phones;
    }

    public String getYg_nick() {
        return yg_nick;
    }

    public void setYg_nick(String yg_nick) {
        this.yg_nick = yg_nick;
    }

    public String getYg_contact_alias() {
        return yg_contact_alias;
    }

    public void setYg_contact_alias(String yg_contact_alias) {
        this.yg_contact_alias = yg_contact_alias;
    }

    public String getCompname() {
        return compname;
    }

    public void setCompname(String compname) {
        this.compname = compname;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStarlevel() {
        return starlevel;
    }

    public void setStarlevel(int starlevel) {
        this.starlevel = starlevel;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getLogin_userid() {
        return login_userid;
    }

    public void setLogin_userid(String login_userid) {
        this.login_userid = login_userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    /**
     * Includes every field; phones is printed through the list's own toString, which calls
     * toString on each MinePhonesBean.
     */
    @Override
    public String toString() {
        return "ContactsBean{" +
                "aid='" + aid + '\'' +
                ", name='" + name + '\'' +
                ", starlevel=" + starlevel +
                ", sortLetters='" + sortLetters + '\'' +
                ", portrait='" + portrait + '\'' +
                ", login_userid='" + login_userid + '\'' +
                ", phone='" + phone + '\'' +
                ", usertype=" + usertype +
                ", phones=" + phones +
                ", cache_phones='" + cache_phones + '\'' +
                ", record='" + record + '\'' +
                ", compname='" + compname + '\'' +
                ", yg_nick='" + yg_nick + '\'' +
                ", yg_contact_alias='" + yg_contact_alias + '\'' +
                '}';
    }
}
