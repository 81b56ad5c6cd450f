// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the checked error of DbUtils calls.
package com.lidroid.xutils.exception;

/**
 * 数据库操作异常
 */
public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
