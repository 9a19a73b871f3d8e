/*
 * Stores theme records in the theme_table table of the SQLite database jalmelio_shop.db and reads
 * them back as ThemeUnitRecord objects, with column names taken from ThemeUnitRecord's TAG_
 * constants. Each public operation opens a writable handle into the shared db field, runs one
 * insert, delete, update or query, and then calls close in a finally block, so no connection stays
 * open between calls. setTheFax turns one cursor row into a record, and getDownloadUnitRecords
 * calls it for each row.
 */
package com.jalmelio.market.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmelio.market.util.Debug;

import java.util.ArrayList;
import java.util.List;

public class ThemeDBHelper extends SQLiteOpenHelper{

	private static final String DATABASE_NAME = "jalmelio_shop.db";  
	
    /**
     * onUpgrade runs only when this number is raised above the version stored on the device, and
     * it then drops the table, losing every saved row.
     */
    private static final int DATABASE_VERSION = 1;  
    
    public static final String TABLE_NAME = "theme_table";  
      
    /**
     * Holds only the handle opened by the latest operation, and each operation closes it before
     * returning.
     */
    private SQLiteDatabase db;  
	
	public ThemeDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	public ThemeDBHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);  
    }
	/**
	 * _id is INTEGER PRIMARY KEY, so SQLite assigns it on insert. rate, down and position hold
	 * ints but have TEXT affinity, so a stored 4 is kept as the text "4" and setTheFax reads it
	 * back as 4 with getInt.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE theme_table (" +  
        ThemeUnitRecord.TAG_ID+" INTEGER PRIMARY KEY," +  
        ThemeUnitRecord.TAG_themeId+" TEXT," + 
        ThemeUnitRecord.TAG_name+ " TEXT," +  
        ThemeUnitRecord.TAG_cateTag+ " TEXT," + 
        ThemeUnitRecord.TAG_deccrip+ " TEXT," + 
        ThemeUnitRecord.TAG_packageName +" TEXT," + 
        ThemeUnitRecord.TAG_size+ " TEXT," + 
        ThemeUnitRecord.TAG_rate+ " TEXT," +  
        ThemeUnitRecord.TAG_down+ " TEXT," +  
        ThemeUnitRecord.TAG_dynamic+ " TEXT," +  
        ThemeUnitRecord.TAG_thumbUrl+ " TEXT," + 
        ThemeUnitRecord.TAG_spicMainUrl+ " TEXT," +  
        ThemeUnitRecord.TAG_bpicSecondUrl+ " TEXT," +  
        ThemeUnitRecord.TAG_loadItemUrl+ " TEXT," +
        ThemeUnitRecord.TAG_writer+ " TEXT," +
        ThemeUnitRecord.TAG_position + " TEXT," +
        ThemeUnitRecord.TAG_unitStatus+ " TEXT" +  
        ")";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);  
	}
	
	 public long saveUnitRecord(ThemeUnitRecord aUnit) {  
	        // insert gives the new row id, or -1 if SQLite reports an error. _id is not put, and
	        // theme_cateid has no unique constraint, so each call adds a new row even for a cateid
	        // already stored.
	        db = this.getWritableDatabase();  
	        Debug.i("xiaoxiao", "<<<<<<<<<<<<2.......");
	        ContentValues cv = new ContentValues();  
	        cv.put(ThemeUnitRecord.TAG_themeId, aUnit.getCateid());
	        cv.put(ThemeUnitRecord.TAG_name, aUnit.getName());
	        cv.put(ThemeUnitRecord.TAG_cateTag, aUnit.getTag());
	        cv.put(ThemeUnitRecord.TAG_deccrip, aUnit.getDescription());
	        cv.put(ThemeUnitRecord.TAG_packageName, aUnit.getPackageName());
	        cv.put(ThemeUnitRecord.TAG_size, aUnit.getSize());
	        cv.put(ThemeUnitRecord.TAG_rate, aUnit.getRate());
	        cv.put(ThemeUnitRecord.TAG_down, aUnit.getDown());
	        cv.put(ThemeUnitRecord.TAG_dynamic, aUnit.getDynamic());
	        cv.put(ThemeUnitRecord.TAG_thumbUrl, aUnit.getThumbUrl());
	        cv.put(ThemeUnitRecord.TAG_spicMainUrl, aUnit.getSpicMainUrl());
	        cv.put(ThemeUnitRecord.TAG_bpicSecondUrl, aUnit.getBpicSecondUrl());
	        cv.put(ThemeUnitRecord.TAG_loadItemUrl, aUnit.getLoadItemUrl());
	        cv.put(ThemeUnitRecord.TAG_writer, aUnit.getWriter());
	        cv.put(ThemeUnitRecord.TAG_position, aUnit.getPositon());
	        cv.put(ThemeUnitRecord.TAG_unitStatus, aUnit.getUnitStatus());
	        long rows = -1;  
	        try {  
	            rows =  db.insert(TABLE_NAME, null, cv);  
	            Debug.i("xiaopei", "<<<<<<<<<<<<===============" + rows);
	        } finally {  
	            close(db, null);  
	        }  
	        return rows;  
	    } 
	 
	 public long DelLocalTheme(String themeId) {  
		 db = this.getWritableDatabase();  
		 // Every row with that cateid is deleted, so the count can exceed 1 when duplicates were
		 // saved; the int count is returned widened to long.
		 int result = -1;
	        try {  
	        	// 空id不匹配任何记录
	        	result = themeId == null ? 0
	        			: db.delete(TABLE_NAME, ThemeUnitRecord.TAG_themeId + "=?", new String[] { themeId });
	        	Debug.i("downloading", "delete===============" + result);
	        } finally {  
	            close(db, null);  
	        }  
	        return result;  
	    } 
	 
	 /**更新单元记录*/  
	 public long updateUnitStatus(ThemeUnitRecord aUnit)  
	 {  
	     db = this.getWritableDatabase();  
	     ContentValues cv = new ContentValues();  
	     // Only the unitStatus column changes; every other column keeps its stored value.
	     cv.put(ThemeUnitRecord.TAG_unitStatus, aUnit.getUnitStatus());  
	     int id = -1;  
	     try  
	     {  
	       // The row is matched by the theme's cateid, the field DownloadUnit fills. The result is
	       // the count of updated rows, not an id.
	       id = db.update(TABLE_NAME, cv, ThemeUnitRecord.TAG_themeId + "=?", new String[] { aUnit.getCateid() });  
	     }  
	     finally  
	     {  
	         close(db, null);  
	     }  
	     return id;  
	 } 
	 
	 public List<ThemeUnitRecord> getDownloadUnitRecords() {  
		 Debug.i("themetab", "dbhelper");
		 // The query runs on the handle stored in the shared field, and the handle is closed
		 // before returning, so the caller gets plain objects with no open cursor.
		 db = this.getWritableDatabase(); 
		 Debug.i("themetab", "111dbhelper");
	     Cursor c = null;  
	    List<ThemeUnitRecord> list = new ArrayList<ThemeUnitRecord>();  
	     try {  
	         // No selection or ordering is given, so every row comes back in whatever order SQLite
	         // yields.
	         c = db.query(TABLE_NAME, null, null, null, null, null, null);  
	         while (c.moveToNext()) {  
	             list.add(setTheFax(c));  
	         }  
	     }catch(Exception e){
	    	 // 出错时返回已读取的记录
	     }finally {  
	         close(db, c);  
	     }  
	     return list;  
	 }  
	 
	//cursor转Record  
    public ThemeUnitRecord setTheFax(Cursor c) {  
       // The cursor must already be on a row. getColumnIndexOrThrow throws
       // IllegalArgumentException if a column is missing, as in a table built with other column
       // names.
       ThemeUnitRecord theDownLoadItem = new ThemeUnitRecord();  
       theDownLoadItem.setID(c.getString(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_ID)));
       theDownLoadItem.setCateid(c.getString(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_themeId)));
       theDownLoadItem.setName(c.getString(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_name)));
       theDownLoadItem.setTag(c.getString(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_cateTag)));
       theDownLoadItem.setDescription(c.getString(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_deccrip)));
       theDownLoadItem.setPackageName(c.getString(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_packageName)));
       theDownLoadItem.setSize(c.getString(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_size)));
       theDownLoadItem.setRate(c.getInt(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_rate)));
       theDownLoadItem.setDown(c.getInt(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_down)));
       theDownLoadItem.setDynamic(c.getString(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_dynamic)));
       theDownLoadItem.setThumbUrl(c.getString(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_thumbUrl)));
       theDownLoadItem.setSpicMainUrl(c.getString(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_spicMainUrl)));
       theDownLoadItem.setBpicSecondUrl(c.getString(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_bpicSecondUrl)));
       theDownLoadItem.setLoadItemUrl(c.getString(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_loadItemUrl)));
       theDownLoadItem.setWriter(c.getString(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_writer)));
       theDownLoadItem.setPositon(c.getInt(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_position)));
       theDownLoadItem.setUnitStatus(c.getString(c.getColumnIndexOrThrow(ThemeUnitRecord.TAG_unitStatus)));
       return theDownLoadItem;  
    }  
	 
	 /**关闭数据库连接*/  
	 public void close(SQLiteDatabase db, Cursor c)  
	 {  
	     // The cursor is closed before the database. The database close sits in finally, so it
	     // still runs if closing the cursor throws. Null or already closed arguments are skipped.
	     try{  
	           if(c != null && !c.isClosed()){c.close();}  
	        }  
	        finally  
	        {  
	           if(db != null && db.isOpen()){db.close();}  
	        }  
	 } 
}
