// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a query on one bean table for DbUtils.findAll / count.
package com.lidroid.xutils.db.sqlite;

/**
 * 查询条件：Selector.from(类).where(...).and(...).or(...)
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        whereBuilder.or(columnName, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** 没有 where 时为 null */
    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }
}
