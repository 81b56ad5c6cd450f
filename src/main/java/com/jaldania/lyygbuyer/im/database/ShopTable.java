/*
 * Maps CollectInfo objects to and from rows of the shops SQLite table. createTable and dropTable
 * manage the schema, and getContentValues flattens a CollectInfo into ContentValues for an insert
 * or update. parseShopFromCursor rebuilds a CollectInfo from the cursor's current row, including
 * the auto-assigned SHOP_ID that the write side leaves out. Both directions refer to columns only
 * through the name constants, so renaming a column means changing only its constant.
 */
package com.jaldania.lyygbuyer.im.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldania.lyygbuyer.im.bean.CollectInfo;

public class ShopTable {


    public static final String TABLE_NAME="shops";

    public static final String SHOP_ID="shop_id";
    public static final String SHOP_FID="shop_fid";
    public static final String SHOP_MOBILE="shop_mobile";
    public static final String SHOP_TIME="shop_time";
    public static final String SHOP_EXT_TIME="shop_tex_time";
    public static final String SHOP_FANUM="shop_fanum";
    public static final String SHOP_IS_TOP="shop_is_top";
    public static final String SHOP_VIEWS="shop_views";
    public static final String SHOP_WXNUM="shop_wxnum";
    public static final String SHOP_MALL_VIP ="shop_mall_vip";
    public static final String SHOP_MALL_ID="shop_mall_id";
    public static final String SHOP_COMPID="shop_comp_id";
    public static final String SHOP_CREATOR="shop_creator";
    public static final String SHOP_IMG="shop_img";
    public static final String SHOP_SNICK="shop_snick";
    public static final String SHOP_TITLE="shop_title";
    public static final String SHOP_MALL_URL="shop_mall_url";
    public static final String SHOP_MALL_THUMB="shop_mall_thumb";

    public static void createTable(SQLiteDatabase db){
        // The declared type "long" contains none of SQLite's type keywords, so those columns get
        // NUMERIC affinity, and whole numbers are still stored as integers. SHOP_FID, SHOP_MOBILE,
        // SHOP_MALL_ID and SHOP_COMPID are not null, so an insert holding null for any of them is
        // rejected. "if not exists" makes repeat calls do nothing, so a schema change needs
        // dropTable first.
        db.execSQL("create table if not exists "+TABLE_NAME+" ("+SHOP_ID+" integer primary key autoincrement,"
                +SHOP_FID+" long not null,"
                +SHOP_MOBILE+" text not null,"
                +SHOP_TIME+" long,"
                +SHOP_EXT_TIME+" text,"
                +SHOP_FANUM+" integer default 0,"
                +SHOP_IS_TOP+" integer default 0,"
                +SHOP_VIEWS+" integer default 0,"
                +SHOP_WXNUM+" integer default 0,"
                +SHOP_MALL_VIP +" integer default 0,"
                +SHOP_MALL_ID+" long not null,"
                +SHOP_COMPID+" long not null,"
                +SHOP_CREATOR+" text ,"
                +SHOP_IMG+" text,"
                +SHOP_TITLE+" text,"
                +SHOP_MALL_THUMB+" text,"
                +SHOP_MALL_URL+" text,"
                +SHOP_SNICK+" text )");
    }

    public static void dropTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
    }

    public static ContentValues getContentValues(CollectInfo shop){
        // SHOP_ID is not put, so SQLite assigns the next id on insert. Every other column is put,
        // so a null getter result is stored as NULL rather than as the column default.
        ContentValues value = new ContentValues();
        value.put(SHOP_FID,shop.getFid());
        value.put(SHOP_MOBILE,shop.getMobile());
        value.put(SHOP_TIME,shop.getTime());
        value.put(SHOP_EXT_TIME,shop.getExttime());
        value.put(SHOP_FANUM,shop.getFanum());
        value.put(SHOP_IS_TOP,shop.getIstop());
        value.put(SHOP_VIEWS,shop.getViews());
        value.put(SHOP_WXNUM,shop.getWxnum());
        value.put(SHOP_MALL_ID,shop.getMallid());
        value.put(SHOP_COMPID,shop.getCompid());
        value.put(SHOP_CREATOR,shop.getCreator());
        value.put(SHOP_IMG,shop.getImg());
        value.put(SHOP_SNICK,shop.getSnick());
        value.put(SHOP_TITLE,shop.getTitle());
        value.put(SHOP_MALL_URL,shop.getMallurl());
        value.put(SHOP_MALL_THUMB,shop.getMallthumb());
        // The approve type is stored in SHOP_MALL_VIP, and parseShopFromCursor reads that column
        // back into setApprovetype, so the value round-trips even though the names differ.
        value.put(SHOP_MALL_VIP,shop.getApprovetype());
        return value;
    }

    public static CollectInfo parseShopFromCursor(Cursor cursor){
        CollectInfo shop = new CollectInfo();
        // An index of -1 means the cursor's projection lacks that column. The field then keeps
        // CollectInfo's default, so a query that selects only some columns still parses without
        // error.
        int index = cursor.getColumnIndex(SHOP_ID);
        if(index!=-1){
            // Only rows read back from the table have this id, because getContentValues never
            // writes it.
            shop.setShopId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(SHOP_FID);
        if(index!=-1){
            // Ids and times are read with getLong, so values beyond the int range survive,
            // matching the long columns declared in createTable.
            shop.setFid(cursor.getLong(index));
        }
        index = cursor.getColumnIndex(SHOP_MALL_VIP);
        if(index!=-1){
            shop.setApprovetype(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(SHOP_MOBILE);
        if(index!=-1){
            shop.setMobile(cursor.getString(index));
        }
        index = cursor.getColumnIndex(SHOP_TIME);
        if(index!=-1){
            shop.setTime(cursor.getLong(index));
        }
        index = cursor.getColumnIndex(SHOP_EXT_TIME);
        if(index!=-1){
            shop.setExttime(cursor.getString(index));
        }
        index = cursor.getColumnIndex(SHOP_FANUM);
        if(index!=-1){
            shop.setFanum(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(SHOP_IS_TOP);
        if(index!=-1){
            shop.setIstop(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(SHOP_VIEWS);
        if(index!=-1){
            shop.setViews(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(SHOP_WXNUM);
        if(index!=-1){
            shop.setWxnum(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(SHOP_MALL_ID);
        if(index!=-1){
            shop.setMallid(cursor.getLong(index));
        }
        index = cursor.getColumnIndex(SHOP_COMPID);
        if(index!=-1){
            shop.setCompid(cursor.getLong(index));
        }
        index = cursor.getColumnIndex(SHOP_CREATOR);
        if(index!=-1){
            shop.setCreator(cursor.getString(index));
        }
        index = cursor.getColumnIndex(SHOP_IMG);
        if(index!=-1){
            shop.setImg(cursor.getString(index));
        }
        index = cursor.getColumnIndex(SHOP_SNICK);
        if(index!=-1){
            shop.setSnick(cursor.getString(index));
        }
        index = cursor.getColumnIndex(SHOP_TITLE);
        if(index!=-1){
            shop.setTitle(cursor.getString(index));
        }
        index = cursor.getColumnIndex(SHOP_MALL_URL);
        if(index!=-1){
            shop.setMallurl(cursor.getString(index));
        }
        index = cursor.getColumnIndex(SHOP_MALL_THUMB);
        if(index!=-1){
            shop.setMallthumb(cursor.getString(index));
        }
        return shop;
    }
}
