/*
 * Static pass-through layer over ShopDao for stored CollectInfo records tied to a user phone. Each
 * query, count and delete hands its arguments straight to the matching DAO method. The batch
 * insert is the one method that filters and loops before calling the DAO.
 */
package com.jaldania.lyygbuyer.im.manager;

import com.jaldania.lyygbuyer.im.bean.CollectInfo;
import com.jaldania.lyygbuyer.im.dao.ShopDao;

import java.util.ArrayList;

public class ShopManager {

    public static ArrayList<CollectInfo> QueryShopByuserPhone(String userPhone) {
        return ShopDao.QueryShopByuserPhone(userPhone);
    }

    public static ArrayList<CollectInfo> QueryShopByuserPhone_2(String userPhone) {
        return ShopDao.QueryShopByuserPhone_2(userPhone);
    }

    public static ArrayList<CollectInfo> QueryShopByParam(String userPhone, String maillid) {
        return ShopDao.QueryShopByParam(userPhone, maillid);
    }

    public static int DeleteAllShopByuserPhone(String userPhone) {
        return ShopDao.deleteAllShopByuserPhone(userPhone);
    }

    /**
     * Inserts entries one by one, skipping any whose isRecommend() is true, and returns only the
     * value from the last insert that ran. An empty list, or one holding only recommended entries,
     * returns -1. For example, [plain, recommended] returns the plain entry's insert result.
     */
    public static long insertIntoShopTable(ArrayList<CollectInfo> sc) {
        long rows = -1;
        for (int i = 0; i < sc.size(); ++i) {
            CollectInfo stateInfo = sc.get(i);
            if(!stateInfo.isRecommend()){
                rows = ShopDao.insertIntoShopTable(stateInfo);
            }
        }
        return rows;
    }


    public static int queryShopCount(String user_phone) {
        return ShopDao.queryShopCountByType(user_phone);
    }

    public static ArrayList<CollectInfo> queryShopByType(String user_phone, String whereStr, String limit_1, String limit_2) {
        return ShopDao.queryShopByType(user_phone, whereStr, limit_1, limit_2);
    }

    public static ArrayList<CollectInfo> queryShopByType(String user_phone, String circleId) {
        return ShopDao.queryShopByType(user_phone, circleId);
    }

    public static int DeleteShopByMallId(String circleId, String phone) {
        return ShopDao.deleteShopByMallId(circleId, phone);
    }

}
