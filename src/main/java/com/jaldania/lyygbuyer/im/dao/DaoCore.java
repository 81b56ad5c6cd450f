/*
 * Provides static helpers that count, update, check for, insert and delete rows in the shared
 * SQLite database. Every method gets the database from DBHelper.getDbInstance() inside a block
 * synchronized on DBHelper.class. The other DAO classes take that same lock, so database calls
 * made through them run one at a time. When no database instance is available, each method skips
 * the work and returns its default: 0 rows, false, or -1 for inserts.
 */
package com.jaldania.lyygbuyer.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldania.lyygbuyer.im.database.DBHelper;

public class DaoCore {

    /**
     * 公共统计方法
     *
     * @param sql           表名及条件子句
     * @param selectionArgs 条件语句的参数
     * @return 行数
     */
    public static int countFromTable(String sql, String[] selectionArgs) {
        int count = 0;
        // The caller supplies the table name plus any where clause that follows "from". For
        // example, "shops where shop_mobile = ?" becomes "select count(*) from shops where
        // shop_mobile = ?;", and selectionArgs are bound to the placeholders.
        String rawSql = "select count(*) from " + sql + ";";

        synchronized (DBHelper.class) {
            SQLiteDatabase dbInstance = DBHelper.getDbInstance();
            if (null != dbInstance) {
                Cursor cursor = dbInstance.rawQuery(rawSql, selectionArgs);
                // A count(*) query yields one row, so reading the first row is enough; count stays
                // 0 if no row comes back.
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        }

        return count;
    }


    /**
     * 公共更新方法
     *
     * @param tableName
     * @param contentValues
     * @param selection
     * @param selectionArgs
     * @return 受影响的行数
     */
    public static int update(String tableName, ContentValues contentValues, String selection, String[] selectionArgs) {
        int rows = 0;
        synchronized (DBHelper.class) {
            SQLiteDatabase dbInstance = DBHelper.getDbInstance();
            if (null != dbInstance) {
                // The result is the number of rows SQLite changed, and it stays 0 when no database
                // is available.
                rows = dbInstance.update(tableName, contentValues, selection, selectionArgs);
            }
        }
        return rows;
    }

    /*
    * 按 SQLiteDatabase 的 query 参数查询，是否存在符合条件的行
    * table 表名称
    * columns 列名称数组
    * selection 条件子句，相当于where
    * selectionArgs 条件语句的参数字符串
    * groupBy 分组
    * having 分组过滤
    * orderBy 排序
    * limit 返回的行数限制
    * */
    public static boolean isExist(String table, String[] columns, String selection, String[] selectionArgs
            , String groupBy, String having, String orderBy, String limit) {
        boolean isExist = false;

        synchronized (DBHelper.class) {
            SQLiteDatabase dbInstance = DBHelper.getDbInstance();
            if (null != dbInstance) {
                Cursor cursor = dbInstance.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
                // Any returned row means a match exists, so a limit such as "1" is enough to
                // answer the question.
                isExist = cursor.getCount() > 0 ? true : false;
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * 向指定表插入一行
     *
     * @param tableName
     * @param contentValues
     * @return 新行的ID，失败为-1
     */
    public static long insertTable(String tableName, ContentValues contentValues) {
        long id = -1l;

        synchronized (DBHelper.class) {
            SQLiteDatabase dbInstance = DBHelper.getDbInstance();
            if (null != dbInstance) {
                // The result is the new row id, or -1 when SQLite rejects the row.
                id = dbInstance.insert(tableName, null, contentValues);
            }
        }

        return id;
    }


    /**
     * 按表名全部删除
     *
     * @param tableName
     */
    public static void deletTable(String tableName) {
        synchronized (DBHelper.class) {
            SQLiteDatabase dbInstance = DBHelper.getDbInstance();
            if (null != dbInstance) {
                // There is no where clause, so every row in the table is removed.
                dbInstance.execSQL("delete from " + tableName);
            }

        }
    }

    /**
     * 清空表并重置自增序号
     *
     * @param tableName
     */
    public static void resetTable(String tableName) {

        synchronized (DBHelper.class) {

            SQLiteDatabase dbInstance = DBHelper.getDbInstance();

            if (null != dbInstance) {
                dbInstance.execSQL("delete from " + tableName);

                // Setting the table's sqlite_sequence entry to 0 makes the next AUTOINCREMENT id
                // start at 1, and the table name is bound as an argument here. This runs after the
                // delete, so ids restart only once the old rows are gone.
                dbInstance.execSQL("update sqlite_sequence set seq=0 where name=?", new Object[]{tableName});

            }

        }
    }

    /**
     * 按条件删除
     *
     * @param tableName
     * @param whereClause
     * @param whereArgs
     * @return 删除的行数
     */
    public static int deleteById(String tableName, String whereClause, String[] whereArgs) {
        int rows = 0;
        synchronized (DBHelper.class) {
            SQLiteDatabase dbInstance = DBHelper.getDbInstance();
            if (null != dbInstance) {
                // The method deletes whatever rows whereClause matches, which need not be a match
                // by id.
                rows = dbInstance.delete(tableName, whereClause, whereArgs);
            }
        }
        return rows;
    }

}
