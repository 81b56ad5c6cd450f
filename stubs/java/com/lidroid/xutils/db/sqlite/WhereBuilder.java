// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: builds a WHERE clause with bound arguments.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * where 条件：b(列, 操作符, 值).and(...)，值按 ? 绑定
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(null, columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append("AND", columnName, op, value);
        return this;
    }

    WhereBuilder or(String columnName, String op, Object value) {
        append("OR", columnName, op, value);
        return this;
    }

    private void append(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            sql.append(' ').append(conj).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        if (value == null && "=".equals(op)) {
            sql.append(" IS NULL");
        } else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
            sql.append(" IS NOT NULL");
        } else {
            // Any value, including a collection meant for IN or BETWEEN, becomes a single ? bound
            // to String.valueOf(value), unlike xUtils 2, which expands IN and BETWEEN operands.
            sql.append(' ').append(op).append(" ?");
            // 布尔值按 1/0 存储
            if (value instanceof Boolean) {
                args.add((Boolean) value ? "1" : "0");
            } else {
                args.add(String.valueOf(value));
            }
        }
    }

    /** 绑定参数，顺序对应 toString() 里的 ? */
    public String[] getBindArgs() {
        return args.toArray(new String[args.size()]);
    }

    /** 不带 WHERE 关键字的条件语句 */
    @Override
    public String toString() {
        return sql.toString();
    }
}
