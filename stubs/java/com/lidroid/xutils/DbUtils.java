// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small bean <-> SQLite mapper for the calls the app makes.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库工具：一个 bean 类对应一张表，字段名即列名。
 * 表名取 @Table(name)，没有时为类全名（点换成下划线）；主键取 @Id 字段，没有时取名为 id 或 _id 的字段；
 * int/long 主键未标 @NoAutoIncrement 时自增。只映射 int/long/boolean/float/double/String（及包装类）字段，
 * static、transient 和其它类型的字段不入库；boolean 存为 1/0。
 */
public class DbUtils {

    private static final String TAG = "DbUtils";

    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase database;
    private final Set<String> existTables = Collections.synchronizedSet(new HashSet<String>());
    private boolean debug = false;
    private boolean allowTransaction = false;

    /**
     * 数据库版本变化时回调（新建的库不回调）
     */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener dbUpgradeListener) {
        // Every call opens a new DbUtils, unlike xUtils 2, which keeps one instance per database
        // name. On a version change from a non-zero version, a null listener throws
        // NullPointerException here, whereas xUtils 2 drops all tables in that case.
        DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0) {
                dbUpgradeListener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** 批量保存时是否放在一个事务里 */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        createTable(getTable(entityType));
    }

    public void execNonQuery(String sql) throws DbException {
        exec(sql);
    }

    /** 插入一条（自增主键插入后回写到对象） */
    public void save(Object entity) throws DbException {
        TableInfo table = getTable(entity.getClass());
        createTable(table);
        insert(table, entity, "INSERT");
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /** 主键已存在则整行替换，否则插入 */
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = getTable(entity.getClass());
        createTable(table);
        insert(table, entity, "INSERT OR REPLACE");
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /** 按主键更新；给出列名时只更新这些列 */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        TableInfo table = getTable(entity.getClass());
        if (!tableIsExist(table)) {
            return;
        }
        List<Object> args = new ArrayList<Object>();
        String set = setClause(table, entity, updateColumnNames, args);
        args.add(valueOf(table.id, entity));
        exec("UPDATE " + q(table.name) + " SET " + set + " WHERE " + q(table.id.getName()) + " = ?", args.toArray());
    }

    /** 按条件更新；给出列名时只更新这些列 */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        TableInfo table = getTable(entity.getClass());
        if (!tableIsExist(table)) {
            return;
        }
        List<Object> args = new ArrayList<Object>();
        String set = setClause(table, entity, updateColumnNames, args);
        args.addAll(Arrays.asList(whereBuilder.getBindArgs()));
        exec("UPDATE " + q(table.name) + " SET " + set + " WHERE " + whereBuilder, args.toArray());
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = getTable(entityType);
        if (!tableIsExist(table)) {
            return;
        }
        exec("DELETE FROM " + q(table.name) + " WHERE " + whereBuilder, whereBuilder.getBindArgs());
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        TableInfo table = getTable(entityType);
        if (!tableIsExist(table)) {
            return;
        }
        exec("DELETE FROM " + q(table.name) + " WHERE " + q(table.id.getName()) + " = ?", new Object[]{idValue});
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        TableInfo table = getTable(entityType);
        if (!tableIsExist(table)) {
            return;
        }
        exec("DELETE FROM " + q(table.name));
    }

    /** 按主键查一条，没有时返回 null */
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = getTable(entityType);
        if (!tableIsExist(table)) {
            return null;
        }
        List<T> list = query(table, "SELECT * FROM " + q(table.name) + " WHERE " + q(table.id.getName()) + " = ? LIMIT 1",
                new String[]{String.valueOf(idValue)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** 查全表，返回 ArrayList（表不存在时为空表） */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        TableInfo table = getTable(entityType);
        if (!tableIsExist(table)) {
            // Both findAll overloads give an empty list for a missing table, whereas xUtils 2
            // returns null from findAll there.
            return new ArrayList<T>();
        }
        return query(table, "SELECT * FROM " + q(table.name), null);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        TableInfo table = getTable(selector.getEntityType());
        if (!tableIsExist(table)) {
            return new ArrayList<T>();
        }
        WhereBuilder where = selector.getWhereBuilder();
        if (where == null) {
            return query(table, "SELECT * FROM " + q(table.name), null);
        }
        return query(table, "SELECT * FROM " + q(table.name) + " WHERE " + where, where.getBindArgs());
    }

    public long count(Selector selector) throws DbException {
        TableInfo table = getTable(selector.getEntityType());
        if (!tableIsExist(table)) {
            return 0;
        }
        WhereBuilder where = selector.getWhereBuilder();
        String sql = "SELECT COUNT(*) FROM " + q(table.name);
        String[] args = null;
        if (where != null) {
            sql += " WHERE " + where;
            args = where.getBindArgs();
        }
        log(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, args);
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // ---------------------------------------------------------------- 表结构

    private static class TableInfo {
        Class<?> type;
        String name;
        Field id;
        boolean autoIncrement;
        final List<Field> columns = new ArrayList<Field>();
    }

    private static TableInfo getTable(Class<?> entityType) throws DbException {
        synchronized (TABLES) {
            TableInfo table = TABLES.get(entityType);
            if (table != null) {
                return table;
            }
            table = new TableInfo();
            table.type = entityType;
            Table t = entityType.getAnnotation(Table.class);
            // An @Table with an empty name gives an empty table name here, whereas xUtils 2 falls
            // back to the class-name form.
            table.name = t != null ? t.name() : entityType.getName().replace('.', '_');
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || columnType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    // Column names are always the Java field names here, whereas xUtils 2 uses the
                    // column named in @Column when that annotation is present.
                    table.columns.add(field);
                    if (table.id == null && field.isAnnotationPresent(Id.class)) {
                        table.id = field;
                    }
                }
            }
            if (table.id == null) {
                for (Field field : table.columns) {
                    if (field.getName().equals("id") || field.getName().equals("_id")) {
                        table.id = field;
                        break;
                    }
                }
            }
            if (table.id == null) {
                throw new DbException(entityType.getName() + " 没有主键（@Id 或 id/_id 字段）");
            }
            Class<?> idType = table.id.getType();
            table.autoIncrement = !table.id.isAnnotationPresent(NoAutoIncrement.class)
                    && (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
            TABLES.put(entityType, table);
            return table;
        }
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        // Any other field type is skipped and never stored, whereas xUtils 2 also maps types such
        // as java.util.Date and byte[] through its column converters.
        return null;
    }

    private boolean tableIsExist(TableInfo table) throws DbException {
        if (existTables.contains(table.name)) {
            return true;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table.name});
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                existTables.add(table.name);
                return true;
            }
            return false;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void createTable(TableInfo table) throws DbException {
        if (tableIsExist(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(table.name)).append(" (");
        sql.append(q(table.id.getName())).append(' ').append(columnType(table.id.getType()));
        sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        for (Field field : table.columns) {
            if (field != table.id) {
                sql.append(", ").append(q(field.getName())).append(' ').append(columnType(field.getType()));
            }
        }
        sql.append(')');
        exec(sql.toString());
        existTables.add(table.name);
    }

    // ---------------------------------------------------------------- 读写

    private void insert(TableInfo table, Object entity, String verb) throws DbException {
        // 自增主键为空/0 时不写主键，由库生成
        boolean generateId = false;
        if (table.autoIncrement) {
            Object id = valueOf(table.id, entity);
            generateId = "INSERT".equals(verb) || id == null || ((Number) id).longValue() == 0;
        }
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field field : table.columns) {
            if (generateId && field == table.id) {
                continue;
            }
            if (args.size() > 0) {
                cols.append(", ");
                marks.append(", ");
            }
            cols.append(q(field.getName()));
            marks.append('?');
            args.add(valueOf(field, entity));
        }
        String sql = verb + " INTO " + q(table.name) + " (" + cols + ") VALUES (" + marks + ")";
        log(sql);
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql);
            for (int i = 0; i < args.size(); i++) {
                bind(statement, i + 1, args.get(i));
            }
            long rowId = statement.executeInsert();
            if (rowId == -1) {
                throw new DbException("插入失败: " + sql);
            }
            // The generated key is written back on plain save as well, whereas in xUtils 2 save
            // leaves the id field alone and only saveBindingId fills it in.
            if (generateId) {
                if (table.id.getType() == int.class || table.id.getType() == Integer.class) {
                    table.id.set(entity, (int) rowId);
                } else {
                    table.id.set(entity, rowId);
                }
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private String setClause(TableInfo table, Object entity, String[] updateColumnNames, List<Object> args) {
        List<String> names = Arrays.asList(updateColumnNames);
        StringBuilder set = new StringBuilder();
        for (Field field : table.columns) {
            if (field == table.id || (!names.isEmpty() && !names.contains(field.getName()))) {
                continue;
            }
            if (set.length() > 0) {
                set.append(", ");
            }
            set.append(q(field.getName())).append(" = ?");
            args.add(valueOf(field, entity));
        }
        return set.toString();
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(TableInfo table, String sql, String[] args) throws DbException {
        log(sql);
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            Constructor<?> constructor = table.type.getDeclaredConstructor();
            constructor.setAccessible(true);
            cursor = database.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                Object entity = constructor.newInstance();
                for (Field field : table.columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    // 空值不写入基本类型字段，保留默认值
                    if (index != -1 && !(cursor.isNull(index) && field.getType().isPrimitive())) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                list.add((T) entity);
            }
            return list;
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getString(index);
    }

    /** 字段值，boolean 转为 1/0 */
    private static Object valueOf(Field field, Object entity) {
        try {
            Object value = field.get(entity);
            if (value instanceof Boolean) {
                return (Boolean) value ? 1 : 0;
            }
            return value;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else {
            statement.bindString(index, value.toString());
        }
    }

    private void exec(String sql) throws DbException {
        log(sql);
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void exec(String sql, Object[] args) throws DbException {
        log(sql);
        try {
            database.execSQL(sql, args);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    /** 标识符加双引号 */
    private static String q(String name) {
        return "\"" + name + "\"";
    }
}
