/*
 * SQLite helper for the ksSdk database. onCreate builds the sdkConfig, appInfo and dialogRecord
 * tables, but the methods shown only read and write dialogRecord. Writes go through saveRecord or
 * saveRecords, and both check existsRecord before calling insertRecord, so a record delivered
 * twice is stored once. queryRecords pages one visitor's history backward 20 rows at a time, and
 * queryLastAddTime reports the newest timestamp in the table. insertRecord and existsRecord take
 * the database from the caller, so the batch save can run them inside its own transaction.
 */
package cn.jalsavel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库--主IM
 */
public class DialogDatabase extends SQLiteOpenHelper {

    public DialogDatabase(Context context) {
        // onCreate runs only when no ksSdk database exists yet, so schema changes made there do
        // not reach installs that already have the file.
        super(context,"ksSdk", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	System.out.println("======aaa");
        db.execSQL("CREATE TABLE sdkConfig (" +
        		"id INTEGER PRIMARY KEY," +
        		"corePath VARCHAR(100)," +
        		"bsPath VARCHAR(100)," +
        		"filePath VARCHAR(100)" +
        		");");
        
        db.execSQL("CREATE TABLE appInfo (" +
        		"id INTEGER PRIMARY KEY," +
        		"compId INTEGER," +
        		"appId VARCHAR(100)," +
        		"appName VARCHAR(100)," +
        		"appKey VARCHAR(100)," +
        		"appSecret VARCHAR(100)," +
        		"appIcon VARCHAR(100)" +
        		");");
        
        // The AUTOINCREMENT id records insertion order and breaks ties between rows with equal
        // addTime when sorting.
        db.execSQL("CREATE TABLE dialogRecord (" +
        		"id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"recId NUMERIC(16)," +
        		"visitorId VARCHAR(100)," +
        		"compId INTEGER," +
        		"customerId INTEGER," +
        		"senderName VARCHAR(100)," +
        		"recType INTEGER," +
        		"recContent TEXT," +
        		"addTime DATETIME," +
        		"localId VARCHAR(50)" +
        		");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    }
    
    /**
     * 查询最后一条记录的时间
     * @return
     */
    public String queryLastAddTime(){
    	try {
    		SQLiteDatabase db = getReadableDatabase();
    		String result = "";
    		
			// Not filtered by visitor, so this is the newest record of any visitor. id desc picks
			// the later-inserted row when two rows share an addTime.
			String sql = "select addTime from dialogRecord order by addtime desc,id desc limit 1";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			// The result is an empty string for an empty table and null if opening or querying
			// throws, so callers see two different forms of no history.
			if(cursor.getCount() > 0){
				result = cursor.getString(0);
			}
			cursor.close();
			return result;
		} catch (Exception e) {
			return null;
		}
    }
    
    /**
     * 查询本地聊天记录
     * 最后20条,可往前搜索
     * @param visitorId
     * @param lastTime 最后一条的时间
     * @return
     */
    public List<ModelDialogRecord> queryRecords(String visitorId,String lastTime){
        SQLiteDatabase db = getWritableDatabase();
        List<ModelDialogRecord> list = new ArrayList<ModelDialogRecord>();
        //每次请求20条
        final int loadSize = 20;
        StringBuilder sql = new StringBuilder();
        sql.append("select * from(");
        sql.append("select id,recId,customerId,senderName,recType,recContent,addTime,localId from ");
        sql.append("dialogRecord");
        sql.append(" where visitorId=?");
        String[] params = null;
        // Only rows strictly earlier than lastTime match, so the row whose time was passed is not
        // repeated on the next page. lastTime goes through datetime() so it is compared in
        // SQLite's normalized text form.
        if(StringUtil.isNotEmpty(lastTime)){
        	sql.append(" and addTime<datetime(?)");
        	params = new String[]{visitorId,lastTime};
        }else{
        	params = new String[]{visitorId};
        }
        // The inner query takes the newest 20 matching rows and the outer query re-sorts them
        // oldest first. Example: with 30 stored rows and no lastTime, rows 11 to 30 come back in
        // ascending order; passing row 11's addTime then yields rows 1 to 10.
        sql.append(" order by addTime desc limit " + loadSize + " ");
        sql.append(")");
        
        //结果按addTime升序
        sql.append(" order by addTime asc,id asc");

        KSUtil.print("查询本地聊天记录 visitorId:" + visitorId + "  lastTime:" + lastTime);
        KSUtil.print("查询本地聊天记录 sql:" + sql.toString());

        Cursor cursor = db.rawQuery(sql.toString(), params);
        if(cursor.moveToFirst())
        {
            // Column indexes follow the inner select list. Index 0 is id and is not copied into
            // the model.
            for(int i=0;i<cursor.getCount();i++)
            {
                cursor.moveToPosition(i);   //数据指针指向游标的第i个位置
                ModelDialogRecord m = new ModelDialogRecord();
                m.setRecId(cursor.getLong(1));
                m.setCustomerId(cursor.getInt(2));
                m.setSenderName(cursor.getString(3));
                m.setRecType(cursor.getInt(4));
                m.setRecContent(cursor.getString(5));
                m.setAddTime(cursor.getString(6));
                m.setLocalId(cursor.getString(7));
                list.add(m);
            }
        }
        cursor.close();
        return list;
    }
    
    //执行插入
    public void insertRecord(SQLiteDatabase db,ModelDialogRecord m){
        ContentValues values = new ContentValues();  
        values.put("recId", m.getRecId());
        values.put("visitorId", m.getVisitorId());
        values.put("compId", m.getCompId());
        values.put("customerId", m.getCustomerId());
        values.put("senderName", m.getSenderName());
        values.put("recType", m.getRecType());
        values.put("recContent", m.getRecContent());
        values.put("addTime", m.getAddTime());
        values.put("localId", m.getLocalId());
        db.insert("dialogRecord", null, values);
    }
    
    //判断聊天记录是否存在
    public boolean existsRecord(SQLiteDatabase db,Long recId,String addTime,String senderName,String recContent,Integer recType,String localId){
        Cursor cursor = null;
        // The duplicate key depends on localId. With a localId, recId and localId must match;
        // without one, recId, addTime, recContent and recType must all match. recId and recType
        // are converted with toString, so a null in either throws.
        if(StringUtil.isNotEmpty(localId))
        {
        	//有localId时按recId和localId判断
        	cursor = db.rawQuery("select * from dialogRecord where recId=? and localId=?",new String[]{recId.toString(),localId});
        }
        else
        {
        	//否则recId、addTime、recContent、recType都相同时视为重复
        	cursor = db.rawQuery("select * from dialogRecord where recId=? and addTime=? and recContent=? and recType=? ",new String[]{recId.toString(),addTime,recContent,recType.toString()});
        }
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
    
    //保存一条聊天记录
    public boolean saveRecord(ModelDialogRecord m){
    	SQLiteDatabase db = getWritableDatabase();
        // Returns false when an equal record is already stored, and nothing is written in that
        // case.
        if(!existsRecord(db, m.getRecId(), m.getAddTime(), m.getSenderName(), m.getRecContent(), m.getRecType(), m.getLocalId())){
        	insertRecord(db, m);
        	return true;
        }
        return false;
    }
    
    //保存多条聊天记录
    public boolean saveRecords(List<ModelDialogRecord> dialogRecords){
        SQLiteDatabase db = getWritableDatabase();
        boolean result = false;
        try{
        	//批量提交
        	int count = 0;
            // Inserts run inside transactions that are committed in batches, so a long list does
            // not stay in one open transaction for the whole loop.
            db.beginTransaction();
            for (ModelDialogRecord m : dialogRecords) {
            	if(!existsRecord(db, m.getRecId(), m.getAddTime(), m.getSenderName(), m.getRecContent(), m.getRecType(), m.getLocalId())){
            		insertRecord(db, m);
            		result = true;
            		//50条执行一次提交
            		if(count >= 50){
            			// Marks the current batch successful and ends it so it commits, then opens
            			// a new transaction for the following records. Rows committed here stay
            			// even if a later batch fails.
            			db.setTransactionSuccessful();//标记事务成功，endTransaction时提交
                        db.endTransaction();
                        db.beginTransaction();
                        
                        count = 0;
            		}
            		count ++;
            	}
            }
            // Commits the last batch. If anything above threw, this line is skipped,
            // endTransaction in finally rolls back only the uncommitted batch, and the method
            // returns false even though earlier batches were kept.
            db.setTransactionSuccessful();//标记事务成功
        } catch (Exception e) {
			result = false;
		} catch (Throwable e) {
			result = false;
		} finally{
			db.endTransaction();
		}
        // True only when at least one record was new and no exception occurred.
        return result;
    }
}
