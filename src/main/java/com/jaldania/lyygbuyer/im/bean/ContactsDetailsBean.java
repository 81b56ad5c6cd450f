/*
 * Contact detail reply wrapping one ResultBean with name, phones, portrait, company, gender,
 * contact handles and birthday. Both classes implement Serializable so the detail can be handed to
 * another screen. That also requires MineDateBean.MinePhonesBean to be Serializable, or writing
 * the object fails.
 */
package com.jaldania.lyygbuyer.im.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通讯录联系人详情
 */
public class ContactsDetailsBean implements Serializable {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String name;
        private String phone;
        private String portrait;
        private int usertype;
        /**
         * Starts as an empty list, so getPhones is non-null unless the field is later replaced by
         * null.
         */
        private ArrayList<MineDateBean.MinePhonesBean> phones = new ArrayList<>();
        private int starlevel;
        private String compname;
        /**
         * gender, usertype, starlevel and compocc are plain int codes; unset values read as 0.
         */
        private int gender;
        private String qq;
        private String wechat;
        private String email;
        private int compocc;
        private String birthday;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getPortrait() {
            return portrait;
        }

        public int getUsertype() {
            return usertype;
        }

        public ArrayList<MineDateBean.MinePhonesBean> getPhones() {
            return phones;
        }

        public int getStarlevel() {
            return starlevel;
        }

        public String getCompname() {
            return compname;
        }

        public int getGender() {
            return gender;
        }

        public String getQq() {
            return qq;
        }

        public String getWechat() {
            return wechat;
        }

        public String getEmail() {
            return email;
        }

        public int getCompocc() {
            return compocc;
        }

        public String getBirthday() {
            return birthday;
        }
    }
}
