/*
 * Stores the SDK's local state in one SQLite database: a single config row of settings, queued
 * events in table d, named server parameters, one attribution row and one running/session row.
 * createTables builds and seeds all five tables the first time the database is opened. After that,
 * the other methods each open the writable database, run one statement or query, and log failures
 * instead of throwing. Readers therefore get 0, an empty map or null rather than an exception. The
 * single-row tables are addressed by _id 1, which is the row createTables seeds.
 */
package com.alvotra.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.UUID;

class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper; raising it calls onUpgrade, which is empty, so existing tables
     * are kept exactly as they are.
     */
    private final static int DB_VERSION = 1;  // 数据库版本

    DatabaseHelper(Context context) {
        // The file name is fixed and no cursor factory is given, so every instance opens the same
        // database file.
        super(context, "alvotraDB.db", null, DB_VERSION);
    }

    /**
     * 获得数据记录的行数
     * @param tableName 表名称
     * @return int
     */
    int getRowCount(String tableName) {
        int row = 0;
        // Selects count(1) under the alias count so the loop can read it by column name; the
        // aggregate gives exactly one row, so the loop runs once.
        String sql = "count(1) count";
        String[] select = { sql };
        Cursor cursor = null;
        // Starts empty: if no row is read, parseInt throws NumberFormatException and the result
        // falls back to 0.
        String count = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.query(tableName, select, null, null, null, null, null);
            while (cursor.moveToNext()) {
                count = cursor.getString(cursor.getColumnIndex("count"));
            }
            try {
                row = Integer.parseInt(count);
            } catch (NumberFormatException e) {
                row = 0;
            }
        } catch (Exception e) {
            // Any query failure, such as a missing table, also gives 0, so callers cannot tell an
            // empty table from an error.
            AlvoTraUtil.logWarn("get data got error", e.getMessage());
            row = 0;
        } finally {
            // Closing is attempted after success or failure; errors while closing are ignored.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {}
        }
        return row;
    }

    /**
     * 创建表格
     * @param db SQLiteDatabase
     */
    void createTables(SQLiteDatabase db) {
        // Drops and recreates each table, so running this on an existing database erases all
        // stored events, server data and settings. Each seeded row is the first in its table, so
        // it gets _id 1.
        try {
            // config 表
            db.execSQL("DROP TABLE IF EXISTS config");
            String configSql = "create table config(_id integer primary key autoincrement, batch_2g, window_2g, batch_4g, window_4g, batch_wifi, window_wifi, keep_tracking, sleep_second, event_include, event_exclude, install_event_sent, app_event_group_id, app_session_window, user_id, server_data_count, encrypt, install_time)";
            db.execSQL(configSql);
            // Seeds the config row with defaults stored as text; the values must line up one for
            // one with the column list, e.g. app_event_group_id gets a fresh random UUID and
            // app_session_window gets 3000.
            String sql = "insert into config(batch_2g, window_2g, batch_4g, window_4g, batch_wifi, window_wifi, keep_tracking, sleep_second, event_include, event_exclude, install_event_sent, app_event_group_id, app_session_window, user_id, server_data_count, encrypt, install_time) values (\"10\",\"30000\",\"10\",\"30000\",\"10\",\"30000\",\"1\",\"86400\",\"\",\"\",\"0\",\"";
            // After the UUID come app_session_window, user_id from DeviceInfo, server_data_count,
            // encrypt and install_time as the current epoch milliseconds.
            sql = sql + UUID.randomUUID().toString() + "\",\"3000" +
                    "\",\"" + DeviceInfo.getInstance().getUserId() + "\",\"3\",\"0\",\"" + System.currentTimeMillis() + "\")";
            db.execSQL(sql);
            // d 表 存储事件
            db.execSQL("DROP TABLE IF EXISTS d");
            // Columns are untyped, so every value is stored as given; sdk_event_id is the key that
            // deleteEvents matches.
            String dSql = "create table d(sdk_event_id integer primary key autoincrement, d_status, re_attr_id, engage_id, e_refer, e_token, e_alias, e_time, uuid, session, session_time, user_id, order_id, items, currency, amount, level_id, coin, score, e_s1, e_s2, e_s3, e_s4, e_s5, custom_parameter, a)";
            db.execSQL(dSql);
            // server_data 表 存储服务器参数
            db.execSQL("DROP TABLE IF EXISTS server_data");
            String serverDataSql = "create table server_data(_id integer primary key autoincrement, name, data)";
            db.execSQL(serverDataSql);
            // att_data 表  存储广播参数
            db.execSQL("DROP TABLE IF EXISTS att_data");
            String attDataSql = "create table att_data(_id integer primary key autoincrement, attr_id, re_attr_id, engage_id, organic_id, referrer)";
            db.execSQL(attDataSql);
            // The referrer is bound as an argument, so att_data starts with one row holding only
            // the referrer.
            String insertReferrerSql = "insert into att_data(referrer) values (?)";
            String[] selectionArgs = { DeviceInfo.getInstance().getReferrer() };
            db.execSQL(insertReferrerSql, selectionArgs);
            // running 表 存储运行与会话信息
            db.execSQL("DROP TABLE IF EXISTS running");
            String runningSql = "create table running(_id integer primary key autoincrement, running_time, last_event_time, session, session_last, session_time)";
            db.execSQL(runningSql);
            // The running row starts with running_time set to now and session_time set to "0".
            String sessionSql = "insert into running(running_time, session_time) values (\"" + System.currentTimeMillis() + "\",\"0\")";
            db.execSQL(sessionSql);
        } catch (Exception e) {
            AlvoTraUtil.logWarn("init data got error", e.getMessage());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, on the first getWritableDatabase
        // call; the started mark is set after the tables are created.
        createTables(db);
        AlvoTraUtil.markStarted();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * 更新表中第一行的字段
     * @param tableName 表名
     * @param key 键
     * @param value 值
     */
    void updateField(String tableName, String key, String value) {
        // Table and column names are quoted into the SQL text and only the value is bound; the
        // update targets the row with _id 1.
        String sql = "UPDATE '" + tableName + "' SET '" + key + "'=? WHERE _id=1";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // String.valueOf turns a null value into the text "null".
            db.execSQL(sql, new Object[]{ String.valueOf(value) });
        } catch (Exception e) {
            AlvoTraUtil.logWarn("update data got error", e.getMessage());
        }
    }

    /**
     * 添加一个事件
     * @param event 事件
     * @return 成功/失败
     */
    boolean insertEvent(AlvoTraEvent event) {
        // A null event returns false without opening the database.
        if (event != null) {
            String sql = "insert into d(d_status, re_attr_id, engage_id, e_refer, e_token, e_alias, e_time, uuid" +
                    ", session, session_time, user_id, order_id, items, currency, amount, level_id, coin, score, e_s1, e_s2" +
                    ", e_s3, e_s4, e_s5, custom_parameter, a) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            try {
                // The order must match the column list and its 25 placeholders exactly; a shifted
                // entry stores values in the wrong columns.
                String[] params = {
                        event.getDeviceStatus(), event.getReAttrId(), event.getEngageId(), event.getEventRefer(),
                        event.getEventToken(), event.getEventAlias(), event.getEventTimeString(), event.getUuid(),
                        event.getSession(), event.getSessionTime(), event.getUser(), event.getOrderId(), event.getItems(),
                        event.getCurrency(), event.getAmountString(), event.getLevelId(), event.getCoinString(),
                        event.getScoreString(), event.getEventSubid1(), event.getEventSubid2(), event.getEventSubid3(),
                        event.getEventSubid4(), event.getEventSubid5(), event.getCustomParameterJson(), event.getExtraA()
                };
                SQLiteDatabase db = this.getWritableDatabase();
                db.execSQL(sql, params);
            } catch (Exception e) {
                AlvoTraUtil.logWarn("add data got error", e.getMessage());
                return false;
            }
            // Returns true for any non-null event once the insert has succeeded.
            return true;
        }
        return false;
    }

    /**
     * 获得事件列表
     * @param count 条数
     * @return AlvoTraEvent[]
     */
    AlvoTraEvent[] queryEvents(int count) {
        AlvoTraEvent[] data = null;
        Cursor cursor = null;
        try {
            // The requested count is capped at the row count: asking for 50 with 12 stored events
            // gives an array of 12, and an empty table gives an empty array.
            int size = getRowCount("d");
            if (count > size) {
                count = size;
            }
            // An error before this line leaves data null, so callers can receive null rather than
            // an empty array.
            data = new AlvoTraEvent[count];
            int index = 0;
            SQLiteDatabase db = this.getWritableDatabase();
            // Reads events ordered by column a descending, limited to count rows.
            cursor = db.query("d", null, null, null, null, null, "a desc", String.valueOf(count));
            while (cursor.moveToNext()) {
                AlvoTraEvent event = AlvoTraEvent.fromCursor(cursor);
                data[index++] = event;
                // Stops once the array is full, so index never goes past its length.
                if (index >= count) {
                    break;
                }
            }
        } catch (Exception e) {
            AlvoTraUtil.logWarn("get data got error", e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {}
        }
        return data;
    }

    /**
     * 存储服务器配置参数
     * @param name 参数名称
     * @param param 参数内容
     * @return 成功/失败
     */
    boolean insertServerData(String name, String param) {
        // Rejects a null name or param, an empty name, and the name "null" in any letter case.
        if (name != null && param != null && !"".equals(name) && !"null".equalsIgnoreCase(name)) {
            // Removes existing rows with this name first; if the name still appears in up to 1000
            // recent rows, it returns true without inserting.
            deleteServerData(name);
            // 检查是否已存在
            HashMap<String, String> data = queryServerData(1000);
            if (data.containsKey(name)) {
                return true;
            }
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                String sql = "insert into server_data(name, data) values (?,?)";
                String[] params = { name, param };
                db.execSQL(sql, params);
            } catch (Exception e) {
                AlvoTraUtil.logWarn("add data got error", e.getMessage());
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 获得服务器参数的列表
     * @param count 条数
     * @return HashMap<String, String>
     */
    HashMap<String, String> queryServerData(int count) {
        HashMap<String, String> data = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Rows come newest first; for a repeated name the older row is read later and wins,
            // e.g. rows with _id 5 and 3 leave the data of row 3.
            cursor = db.query("server_data", null, null, null, null, null, "_id desc", String.valueOf(count));
            while (cursor.moveToNext()) {
                // Indexes 1 and 2 are name and data, following the server_data schema from
                // createTables.
                data.put(cursor.getString(1), cursor.getString(2));
            }
        } catch (Exception e) {
            AlvoTraUtil.logWarn("read data got error", e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {}
        }
        return data;
    }

    /**
     * 删除服务器配置参数
     * @param name 参数名称
     * @return 成功/失败
     */
    boolean deleteServerData(String name) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String sql = "delete from server_data where name=?";
            String[] params = { name };
            db.execSQL(sql, params);
        } catch (Exception e) {
            AlvoTraUtil.logWarn("add data got error", e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 删除事件列表
     * @param ids 事件id列表
     * @return 成功/失败
     */
    boolean deleteEvents(String ids) {
        // ids is spliced in as a comma-separated list such as "4,7,9"; the method returns true
        // even when execution fails, which is only logged.
        String sql = "DELETE FROM 'd' WHERE sdk_event_id in (" + ids + ");";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            AlvoTraUtil.logWarn("delete data got error", e.getMessage());
        }
        return true;
    }

    /**
     * 获得数据表第一行表数据
     * @param tableName 表名
     * @return HashMap<String, String>
     */
    HashMap<String, String> queryFirstRow(String tableName) {
        HashMap<String, String> data = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // No filter or order is given; only the first row the cursor returns is read.
            cursor = db.query(tableName, null, null, null, null, null, null);
            if (cursor.moveToNext()) {
                int size = cursor.getColumnCount();
                // Starts at 1 to skip the _id column at index 0, so the map holds every other
                // column name with its text value.
                for(int i = 1; i < size; i++) {
                    String name = cursor.getColumnName(i);
                    String value = cursor.getString(i);
                    data.put(name, value);
                }
            }
        } catch (Exception e) {
            AlvoTraUtil.logWarn("read data got error", e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {}
        }
        return data;
    }

}
