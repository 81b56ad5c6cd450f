/*
 * One editable row of a profile or contact form. The row's id and type are fixed by the
 * constructor. content and file have setters, so the display value and the submitted value can
 * change separately. MineDateBean itself is not Serializable; only its phone entries are.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人信息/联系人信息编辑列表的一项
 * type: 1 文字 2 头像 3 背景图 4 二维码
 * content 为显示内容(图片时为本地路径), file 为提交给服务器的值(图片时为网络地址)
 */
public class MineDateBean {
    private int id;
    private int type;
    private String text;
    private String content;
    private String file;
    /**
     * Starts as an empty list, so getPhones is non-null unless the six-argument constructor or
     * setPhones passes null.
     */
    private ArrayList<MinePhonesBean> phones = new ArrayList<>();

    public MineDateBean(int id, int type, String text, String content, String file) {
        this.id = id;
        this.type = type;
        this.text = text;
        this.content = content;
        this.file = file;
    }

    /**
     * Stores the given list reference itself, replacing the default empty list.
     */
    public MineDateBean(int id, int type, String text, String content, String file, ArrayList<MinePhonesBean> phones) {
        this(id, type, text, content, file);
        this.phones = phones;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Returns the live list; adding or removing entries through it changes this row.
     */
    public ArrayList<MinePhonesBean> getPhones() {
        return phones;
    }

    public void setPhones(ArrayList<MinePhonesBean> phones) {
        this.phones = phones;
    }

    /**
     * 联系人的电话 usertype: 0 去邀请 1 加好友 2 去聊天
     */
    public static class MinePhonesBean implements Serializable {
        private String pid;
        private String label;
        private String tel;
        private int usertype;

        /**
         * usertype is left at 0 here, which the class note reads as the invite case.
         */
        public MinePhonesBean(String pid, String label, String tel) {
            this.pid = pid;
            this.label = label;
            this.tel = tel;
        }

        /**
         * Delegates the three shared fields, then sets usertype, which has no setter and cannot
         * change later.
         */
        public MinePhonesBean(String pid, String label, String tel, int usertype) {
            this(pid, label, tel);
            this.usertype = usertype;
        }

        public String getPid() {
            return pid;
        }

        public String getLabel() {
            return label;
        }

        /**
         * label and tel are mutable so an edited number can be written back; pid and usertype stay
         * as constructed.
         */
        public void setLabel(String label) {
            this.label = label;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public int getUsertype() {
            return usertype;
        }
    }
}
