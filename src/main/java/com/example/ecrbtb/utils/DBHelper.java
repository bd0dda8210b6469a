/*
 * Builds the configuration for the app's single local xUtils database once and hands back the
 * DbManager for it. Entities choose their own table names, so this class only fixes the file name,
 * the version and what happens on upgrade. Callers must have initialised xUtils before the first
 * call.
 */
package com.example.ecrbtb.utils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 本地数据库（xUtils）。表名取自各实体的 @Table 注解。
 * 数据库版本升级时删除旧表，由业务重新从服务端拉取。
 */
public class DBHelper {

    /**
     * All entity tables share this one database file.
     */
    private static final String DB_NAME = "ecrbtb.db";
    /**
     * Raising this number makes the next open run onUpgrade, which drops every table.
     */
    private static final int DB_VERSION = 1;

    private static DbManager.DaoConfig daoConfig;

    private DBHelper() {
    }

    /**
     * 需在 x.Ext.init 之后调用
     */
    public static synchronized DbManager getInstance() {
        // The config is built lazily on the first call and then reused; the synchronized method
        // keeps two threads from building it twice.
        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig()
                    .setDbName(DB_NAME)
                    .setDbVersion(DB_VERSION)
                    .setAllowTransaction(true)
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                            try {
                                db.dropDb();
                            } catch (DbException e) {
                                // A failed drop is only printed, and the open carries on.
                                e.printStackTrace();
                            }
                        }
                    });
        }
        return x.getDb(daoConfig);
    }
}
