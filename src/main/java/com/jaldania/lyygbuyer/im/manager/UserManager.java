/*
 * Static layer over UserDao for PersonInfo records keyed by user phone. An insert stamps the
 * creation time and Config's avatar and background names onto the record before writing it. The
 * three-argument update maps a numeric action code to a single column.
 */
package com.jaldania.lyygbuyer.im.manager;

import com.jaldania.lyygbuyer.im.bean.PersonInfo;
import com.jaldania.lyygbuyer.im.dao.UserDao;
import com.jaldania.lyygbuyer.im.utils.Config;

import java.util.ArrayList;

public class UserManager {

    public static PersonInfo queryUserInfoByUserPhone(String userPhone) {
        return UserDao.queryPersonInfoByuserPhone(userPhone);
    }

    public static ArrayList<PersonInfo> queryAllUserInfo() {
        return UserDao.queryAllPersonInfo();
    }

    public static long insertUserTable(PersonInfo pi) {
        String birth = pi.getBirth().replace(",", "-");
        // Creation time is the current epoch milliseconds as a decimal string. It and the two
        // names are set on the caller's own object, not on a copy.
        pi.setCreateTime(System.currentTimeMillis()+"");
        pi.setCanvas(Config.getAvatarName());
        pi.setBg(Config.getBgName());
        return UserDao.insertUserTable(pi);
    }

    public static int updateUserTable(String userPhone, PersonInfo pi) {
        return UserDao.updateUserTable(userPhone, pi);
    }

    /**
     * action picks both the column and the type object must have. Codes 3, 16, 17, 22, 8, 20, 9
     * and 21 expect a String, and 15 and 18 an Integer; a wrong type throws ClassCastException.
     * Codes 8 and 20 both write user_avatar_url, and 9 and 21 both write user_bg_picture. Any
     * other code writes nothing and returns -1.
     */
    public static int updateUserTable(String userPhone, int action, Object object) {
        int row = -1;
        switch (action) {
            case 3: // nick name
                row = UserDao.updateUserTable(userPhone, "user_nick", (String) object);
                break;

            case 15: // sex
                row = UserDao.updateUserTable(userPhone, "user_sex", (Integer) object);
                break;

            case 16: // birthday
                row = UserDao.updateUserTable(userPhone, "user_birth_date", (String) object);
                break;

            case 17: // signature
                row = UserDao.updateUserTable(userPhone, "user_sign", (String) object);
                break;

            case 18: // occupation
                row = UserDao.updateUserTable(userPhone, "user_occ", (Integer) object);
                break;

            case 22: // password
                row = UserDao.updateUserTable(userPhone, "user_pwd", (String) object);
                break;

            case 8: // avatar
                row = UserDao.updateUserTable(userPhone, "user_avatar_url", (String) object);
                break;

            case 9: // background
                row = UserDao.updateUserTable(userPhone, "user_bg_picture", (String) object);
                break;

            case 20: // avatar photo changed
                row = UserDao.updateUserTable(userPhone, "user_avatar_url", (String) object);
                break;

            case 21: // background photo changed
                row = UserDao.updateUserTable(userPhone, "user_bg_picture", (String) object);
                break;
        }

        return row;
    }

}
