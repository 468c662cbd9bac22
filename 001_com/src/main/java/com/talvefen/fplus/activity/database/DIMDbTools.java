/*
 * Appends one person's profile as a new row in the eim_person table of a database named by the
 * caller, and creates the table on first use. saveMsg1 holds IMDbConnector.DBlock for the whole
 * open, create, insert and close sequence, so other code that locks the same object cannot
 * interleave with it. It opens its own helper on dbTableName, which is used as the database name,
 * and closes the database afterwards.
 */
package com.talvefen.fplus.activity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.talvefen.fplus.common.Hanyu;

public class DIMDbTools extends IMDbTools {
	public static void saveMsg1(Context context, NPerson person, String ver,String dbTableName) {
		synchronized (IMDbConnector.DBlock) {
			IMDbConnector imdbc = new IMDbConnector(context, dbTableName);
			// 创建或打开数据库,只能对此数据库进行读写数据操作
			SQLiteDatabase db = imdbc.getWritableDatabase();

			// The table is created here because the helper's onCreate only logs, so each call must
			// make sure the table exists before it inserts.
			String msgCreate = "CREATE table IF NOT EXISTS eim_person ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "name TEXT,"
					+ "displayName TEXT," 
					+ "gender INTEGER,"
					+ "email TEXT,"
					+ "mobile TEXT,"
					+ "heart TEXT,"
					+ "title TEXT,"				
					+ "org TEXT,"
					+ "nickName TEXT," 
					+ "subname TEXT,"
					+ "ver TEXT ,"
					+ "sort TEXT"				
					+ ")";
			db.execSQL(msgCreate);			
			
			Hanyu nj = new Hanyu();
			String displayName = person.getDisplayName();
			// subname is derived from the display name by Hanyu.getFirstPinyin and stored next to
			// it.
			String subname = nj.getFirstPinyin(displayName);
			String msgInsert = "insert into eim_person ("
					+ "name," 	
					+ "displayName," 
					+ "gender," 
					+ "email,"
					+ "mobile,"
					+ "heart,"
					+ "title,"
					+ "org,"
					+ "nickName,"
					+ "subname,"
					+ "ver,"
					+ "sort"
					+ ")values(?,?,?,?,?,?,?,?,?,?,?,?)";
			// Values are bound through placeholders in column order, and sort is always written as
			// "0". Each call adds a new row without checking for an existing row with the same
			// name.
			db.execSQL(msgInsert,
					new Object[] { 
							person.getName(),
							displayName, 
							person.getGender(),
							person.getEmail(), 
							person.getMobile(),
							person.getHeart(), 
							person.getTitle(),
							person.getOrg(),
							person.getNickName(), 
							subname, 
							ver,
							"0"
					});

			db.close();
			System.out.println("saveMyInfo-------->succeed");
		}
	}

   
}
