/*
 * Defines the schema and seed data of a small settings database, with one table each for server
 * IPs, ports and domains and a table of quick-reply messages. onCreate runs when the database file
 * is first made: it creates the four tables, seeds the first three with values from Constants, and
 * seeds the reply table with four canned replies keyed 111111 to 444444. onUpgrade rebuilds only
 * the quick-reply table, empty, and leaves the other three untouched.
 */
package com.talvefen.fplus.activity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvefen.fplus.common.Constants;

/**
 * 类描述：数据库辅助操作类
 */
public class PublicConfigDBHelper extends SQLiteOpenHelper {


	
	public PublicConfigDBHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public PublicConfigDBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String ip_tbl = "CREATE table IF NOT EXISTS set_ip_tbl (_id INTEGER PRIMARY KEY AUTOINCREMENT,ip_content TEXT)";
		db.execSQL(ip_tbl);	
		
		// The constant is concatenated into the SQL text inside single quotes, so it must not
		// itself contain a quote character.
		String insertIP="insert into set_ip_tbl (ip_content) values ('"+Constants.SERVER_IP+"')";
		db.execSQL(insertIP);
		
		String port_tbl = "CREATE table IF NOT EXISTS set_port_tbl (_id INTEGER PRIMARY KEY AUTOINCREMENT,port_content TEXT)";
		db.execSQL(port_tbl);	
		
		String insert_port="insert into set_port_tbl (port_content) values ('"+Constants.SERVER_PORT+"')";
		db.execSQL(insert_port);
		
		String domain_tbl = "CREATE table IF NOT EXISTS set_domain_tbl (_id INTEGER PRIMARY KEY AUTOINCREMENT,domain_content TEXT)";
		db.execSQL(domain_tbl);	
		
		String insert_domain="insert into set_domain_tbl (domain_content) values ('"+Constants.SERVER_DOMAIN+"')";
		db.execSQL(insert_domain);
		
		
		String fast_reply_tbl = "CREATE table IF NOT EXISTS set_fast_reply_tbl (_id INTEGER PRIMARY KEY AUTOINCREMENT,fast_reply_id INTEGER, fast_reply_content TEXT)";
		db.execSQL(fast_reply_tbl);	
		
		// fast_reply_id is the key that PublicConfigDBTools.deleteTb deletes by. The column is not
		// declared unique, so rows that share an id are deleted together.
		String insert_fast_reply_m1="insert into set_fast_reply_tbl (fast_reply_id,fast_reply_content) values (111111,'今天天气真不错')";
		db.execSQL(insert_fast_reply_m1);
		String insert_fast_reply_m2="insert into set_fast_reply_tbl (fast_reply_id,fast_reply_content) values (222222,'走自己的路，让别人说去吧')";
		db.execSQL(insert_fast_reply_m2);
		String insert_fast_reply_m3="insert into set_fast_reply_tbl (fast_reply_id,fast_reply_content) values (333333,'你要相信没有到不了的明天！')";
		db.execSQL(insert_fast_reply_m3);
		String insert_fast_reply_m4="insert into set_fast_reply_tbl (fast_reply_id,fast_reply_content) values (444444,'谢谢')";
		db.execSQL(insert_fast_reply_m4);
	}	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
		// This drop has no IF EXISTS, so it depends on onCreate having made the table. The four
		// seeded replies are not reinserted, so after an upgrade the table is empty.
		String dropFR = "drop table" + 
                " set_fast_reply_tbl";
		db.execSQL(dropFR);
		db.execSQL("CREATE table IF NOT EXISTS set_fast_reply_tbl (_id INTEGER PRIMARY KEY AUTOINCREMENT,fast_reply_id INTEGER, fast_reply_content TEXT)");
		
	}
	
	

}
