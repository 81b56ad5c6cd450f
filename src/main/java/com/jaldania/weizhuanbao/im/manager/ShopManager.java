/*
 * Static pass-through layer over ShopDao for locally stored collected shops, looked up by user
 * phone, mall id or paging parameters. Every method except insertIntoShopTable forwards its
 * arguments and returns the DAO result unchanged.
 */
package com.jaldania.weizhuanbao.im.manager;

import com.jaldania.weizhuanbao.im.bean.CollectInfo;
import com.jaldania.weizhuanbao.im.dao.ShopDao;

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
     * Inserts each CollectInfo whose isRecommend() is false and returns the result of the last
     * insert that ran. An empty list, or one where every entry is recommended, returns -1.
     * Example: [recommended, normal] inserts only the second item and returns its result.
     */
    public static long insertIntoShopTable(ArrayList<CollectInfo> collectInfos) {
        long rows = -1L;
        for (int i = 0; i < collectInfos.size(); i++) {
            CollectInfo stateInfo = collectInfos.get(i);
            if (!stateInfo.isRecommend()) {
                rows = ShopDao.insertIntoShopTable(stateInfo);
            }
        }
        return rows;
    }

    /**
     * @param userPhone 返回商铺数量
     */
    public static int queryShopCount(String userPhone) {
        return ShopDao.queryShopCountByType(userPhone);
    }

    /**
     * limit, offset and sort go to the DAO as strings without any checking.
     */
    public static ArrayList<CollectInfo> queryShopByType(String userPhone, String limit, String offset, String sort) {

        return ShopDao.queryShopByType(userPhone, limit, offset, sort);

    }

    public static ArrayList<CollectInfo> queryShopByType(String userPhone, String mallid) {
        return ShopDao.queryShopByType(userPhone, mallid);
    }

    public static int DeleteShopByMallId(String maillid, String phone) {
        return ShopDao.deleteShopByMallId(maillid, phone);

    }


}
