/*
 * Reads, counts, inserts and deletes saved shop records in the "shops" table, each tied to a user
 * by the shop_mobile column. ShopTable converts rows to and from CollectInfo objects. The queries
 * differ in how they filter on shop_mall_id, how they order rows and how many rows they return.
 * Each database call takes the DBHelper.class lock shared with the other DAO classes, and returns
 * an empty list or -1 when no database is available. The count goes through
 * DaoCore.countFromTable.
 */
package com.jaldania.lyygbuyer.im.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldania.lyygbuyer.im.bean.CollectInfo;
import com.jaldania.lyygbuyer.im.database.DBHelper;
import com.jaldania.lyygbuyer.im.database.ShopTable;

import java.util.ArrayList;

public class ShopDao {

    /**
     * Returns every shop row for the phone number with no order by clause, so the list comes back
     * in whatever order SQLite returns.
     */
    public static ArrayList<CollectInfo> QueryShopByuserPhone(String userPhone) {
        ArrayList<CollectInfo> ShopArrayList = new ArrayList<>();
        String selection = "shop_mobile = ? ";
        String[] selectionArgs = {userPhone};
        synchronized (DBHelper.class) {
            SQLiteDatabase database = DBHelper.getDbInstance();

            if (null != database) {
                Cursor cursor = database.query("shops", null, selection, selectionArgs, null, null,
                        null, null);
                while (cursor.moveToNext()) {
                    CollectInfo shopInfo = ShopTable.parseShopFromCursor(cursor);
                    ShopArrayList.add(shopInfo);
                }
                //关闭游标对象
                cursor.close();
            }
        }
        return ShopArrayList;
    }

    public static ArrayList<CollectInfo> QueryShopByuserPhone_2(String userPhone) {
        ArrayList<CollectInfo> ShopArrayList = new ArrayList<>();
        String selection = "shop_mobile = ? ";
        String[] selectionArgs = {userPhone};
        synchronized (DBHelper.class) {
            SQLiteDatabase database = DBHelper.getDbInstance();

            if (null != database) {
                Cursor cursor = database.query("shops", null, selection, selectionArgs, null, null,
                        null, "20");
                while (cursor.moveToNext()) {
                    CollectInfo shopInfo = ShopTable.parseShopFromCursor(cursor);
                    ShopArrayList.add(shopInfo);
                }
                //关闭游标对象
                cursor.close();
            }
        }
        return ShopArrayList;
    }

    /**
     * 根据条件查询
     *
     * @param userPhone 用户手机号
     * @param mallid    市场ID
     * @return
     */
    public static ArrayList<CollectInfo> QueryShopByParam(String userPhone, String mallid) {
        ArrayList<CollectInfo> ShopArrayList = new ArrayList<>();
        // The market id must match exactly, unlike the two-argument queryShopByType, which matches
        // it as a substring.
        String selection = "shop_mobile = ? AND shop_mall_id = ?";
        String[] selectionArgs = {userPhone, mallid};
        synchronized (DBHelper.class) {
            SQLiteDatabase database = DBHelper.getDbInstance();

            if (null != database) {
                Cursor cursor = database.query("shops", null, selection, selectionArgs, null, null,
                        null, null);
                while (cursor.moveToNext()) {
                    CollectInfo shopInfo = ShopTable.parseShopFromCursor(cursor);
                    ShopArrayList.add(shopInfo);
                }
                //关闭游标对象
                cursor.close();
            }
        }
        return ShopArrayList;
    }

    /**
     * 根据手机号删除这个用户的所有收藏商铺
     *
     * @param userPhone 用户手机号
     */
    public static int deleteAllShopByuserPhone(String userPhone) {
        // A result of -1 means no database was available; otherwise the delete returns the number
        // of removed rows, which can be 0.
        int rows = -1;
        String selection = "shop_mobile = ? ";
        String[] selectionArgs = {userPhone};
        synchronized (DBHelper.class) {
            SQLiteDatabase dbInstance = DBHelper.getDbInstance();
            if (null != dbInstance) {
                rows = dbInstance.delete("shops", selection, selectionArgs);
            }
        }
        return rows;
    }

    public static long insertIntoShopTable(CollectInfo shopInfo) {
        // This holds the new row id rather than a row count, and -1 means the insert failed or no
        // database was available.
        long rows = -1;
        synchronized (DBHelper.class) {
            SQLiteDatabase dbInstance = DBHelper.getDbInstance();
            if (null != dbInstance) {
                rows = dbInstance.insert("shops", null,
                        ShopTable.getContentValues(shopInfo));
            }
        }
        return rows;
    }


    /**
     * 统计该手机号下的商铺数量
     *
     * @param userPhone 手机号
     * @return
     */
    public static int queryShopCountByType(String userPhone) {
        // countFromTable prepends "select count(*) from ", giving "select count(*) from shops
        // where shop_mobile = ?  order by shop_id DESC ;". The ordering does not change the single
        // count value.
        String sql = "shops where shop_mobile = ?  order by shop_id DESC ";
        String[] selectionArgs = {userPhone};
        return DaoCore.countFromTable(sql, selectionArgs);
    }

    /**
     * 公共查询方法，根据传递的参数，查询到数据之后，取出相应的内容
     *
     * @param userPhone
     * @param pageSize
     * @param pageNo    偏移量
     * @param rule      排序方式
     * @return ArrayList<CollectInfo>
     */
    public static ArrayList<CollectInfo> queryShopByType(String userPhone, String pageSize, String pageNo, String rule) {
        ArrayList<CollectInfo> imMessages = new ArrayList<>();
        // rule is appended as the sort direction, so it must be an order keyword such as "ASC" or
        // "DESC"; for example, "DESC" gives "shop_id DESC".
        String orderBy = "shop_id " + rule;

        String selection = "shop_mobile = ? ";
        String[] selectionArgs = {userPhone};
        // LIMIT takes "offset,count": pageNo "0" with pageSize "15" returns the first 15 rows in
        // the chosen order.
        String limit = pageNo + "," + pageSize;
        synchronized (DBHelper.class) {
            SQLiteDatabase database = DBHelper.getDbInstance();

            if (null != database) {
                Cursor cursor = database.query("shops", null, selection, selectionArgs, null, null, orderBy, limit);
                while (cursor.moveToNext()) {
                    CollectInfo shopTable = ShopTable.parseShopFromCursor(cursor);
                    imMessages.add(shopTable);
                }
                cursor.close();
            }
        }
        return imMessages;
    }

    /**
     * 公共查询方法，根据传递的参数，查询到数据之后，取出相应的内容
     *
     * @param userPhone
     * @param mallId    市场ID
     * @return ArrayList<CollectInfo>
     */
    public static ArrayList<CollectInfo> queryShopByType(String userPhone, String mallId) {
        ArrayList<CollectInfo> imMessages = new ArrayList<>();

        // Wrapping the id in % signs makes LIKE match it anywhere in shop_mall_id, so mallId "12"
        // matches values such as "12", "112" and "120".
        String[] selectionArgs = {userPhone, "%" + mallId + "%"};
        String sql1 = "select * from shops where shop_mobile = ?  AND shop_mall_id LIKE ? order by shop_id DESC ";

        synchronized (DBHelper.class) {
            SQLiteDatabase database = DBHelper.getDbInstance();

            if (null != database) {
                // rawQuery runs the full statement with its LIKE and order by clauses, and the two
                // placeholders are bound from selectionArgs in order.
                Cursor cursor = database.rawQuery(sql1, selectionArgs);

                while (cursor.moveToNext()) {
                    CollectInfo shopTable = ShopTable.parseShopFromCursor(cursor);
                    imMessages.add(shopTable);
                }
                cursor.close();
            }
        }
        return imMessages;
    }

    /**
     * 根据市场ID和账号删除商铺
     *
     * @param mallId      市场ID
     * @param userAccount 账号
     */
    public static int deleteShopByMallId(String mallId, String userAccount) {
        int rows = -1;
        // Both conditions must hold, so shops from the same market saved under another account
        // stay in the table.
        String where = "shop_mall_id = ? AND shop_mobile = ?";
        String[] whereArgs = {mallId, userAccount};
        synchronized (DBHelper.class) {
            SQLiteDatabase dbInstance = DBHelper.getDbInstance();
            if (dbInstance != null) {
                rows = dbInstance.delete("shops", where, whereArgs);
            }
        }
        return rows;
    }

}
