// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: marks the primary key field of a DbUtils table.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键字段（int/long 主键默认自增，配合 NoAutoIncrement 取消自增）
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
