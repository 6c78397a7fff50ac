/*
 * Holds the path of one SQLite database file. openDataBase opens it read-write, creating it when
 * absent, and keeps the handle that closeDatabase later closes, so open must run first.
 */
package com.oppo.oppomediacontrol.data.usb;

import android.database.sqlite.SQLiteDatabase;

/** 
	* @note USB文件数据库读取器
	*  
	*/
public class UsbFileDbHelper{

	private String dbFile = null;
	private SQLiteDatabase db;
	
	public UsbFileDbHelper(String dbfile){
		dbFile = dbfile;
	}

	public SQLiteDatabase openDataBase(){
		db = SQLiteDatabase.openDatabase(dbFile,null,SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.CREATE_IF_NECESSARY|SQLiteDatabase.NO_LOCALIZED_COLLATORS); 

		return db;
	}

	public void closeDatabase(){

		try {
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
