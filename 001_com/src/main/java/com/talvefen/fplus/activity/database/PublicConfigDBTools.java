/*
 * Reads and writes the settings database that PublicConfigDBHelper defines, file plconfig.db at
 * version 1, covering quick replies, server IPs, ports and domains. Each method opens the database
 * through the helper, runs one statement or query, and closes it before returning. The handle is
 * stored in the shared db field, which closeDb also closes. List methods map rows into
 * FastReplyEntity or Wisha objects and tag IP, port and domain entries with 0, 1 and 2; the
 * is-methods report whether any row holds an exact match.
 */
package com.talvefen.fplus.activity.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvefen.fplus.entity.FastReplyEntity;
import com.talvefen.fplus.entity.Wisha;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：对数据库进行增删改查操作
 */

public class PublicConfigDBTools {
	private PublicConfigDBHelper pcdh = null;
	/**
	 * Holds the last handle opened by any method. Each method reassigns and closes it, so closeDb
	 * usually finds it already closed.
	 */
	private SQLiteDatabase db = null;
	public PublicConfigDBTools(Context context) {
		System.out.println("InfoDbHelper-------->");
		// The name and version must match what the helper's onCreate and onUpgrade expect. Raising
		// the version triggers onUpgrade, which empties the quick-reply table.
		pcdh = new PublicConfigDBHelper(context, "plconfig.db",  1);		
	}   	
	/**
	 * Function：增加一个快点回复
	 */
	public void insertTb(FastReplyEntity rastReplyEntity) {
		db = pcdh.getWritableDatabase();

		String sql = "insert into set_fast_reply_tbl (fast_reply_id,fast_reply_content) values (?,?)";
		// A failed insert is logged and swallowed, so the caller gets no signal; the database is
		// still closed below.
		try {
			db.execSQL(sql,
					new Object[] { rastReplyEntity.getFast_reply_id(),
							rastReplyEntity.getFast_reply_content() });

		} catch (SQLException e) {
			Log.i("err", "insert failed");
		}
		db.close();
	}    

	/**
	 * Function：删除一个快点回复
	 */
	public void deleteTb(int fast_reply_id) {
		db = pcdh.getWritableDatabase();
		// Every row with this id is removed. Because the id is an int, concatenating it into the
		// SQL text cannot introduce quotes.
		db.execSQL("delete from set_fast_reply_tbl where fast_reply_id="+fast_reply_id);
		db.close();		
	}

	/**
	 * Function：得到快捷回复设置
	 */
	public List<FastReplyEntity> getFastReplyEntity() {
		List<FastReplyEntity> list = new ArrayList<FastReplyEntity>();
		db = pcdh.getReadableDatabase();
		// Rows come back in the table's own order, and an empty table yields an empty list rather
		// than null.
		Cursor c = db.rawQuery("SELECT * from set_fast_reply_tbl", null);
		while (c.moveToNext()) {
			int fast_reply_id = c.getInt(c
					.getColumnIndex("fast_reply_id"));
			String fast_reply_content = c.getString(c
					.getColumnIndex("fast_reply_content"));

			FastReplyEntity entity = new FastReplyEntity(fast_reply_id,
					fast_reply_content);
			list.add(entity);
			System.out.println(entity.toString());
		}
		c.close();
		db.close();
		return list;

	}
	
	
	
	/**
	 * Function：增加一个ip
	 */	
    public void insertIP(String oldIP) {	
    	db = pcdh.getWritableDatabase();
		
		// There is no duplicate check here, so callers that want unique IPs must call isIP first;
		// the same holds for ports and domains.
		db.execSQL("insert into set_ip_tbl (ip_content) values (?)", new Object[] { oldIP });	
		db.close();
	}
    
    /**
	 * Function：删除一个ip
	 */
    public void deleteIP(String oldIP) {
    	db = pcdh.getWritableDatabase();
		// Every row whose text matches exactly is deleted, so all duplicates of the IP go at once.
		db.execSQL("delete from set_ip_tbl where ip_content=?", new Object[] { oldIP });
		db.close();		
	}
    
    /**
	 * Function：得到ip设置
	 */
	public List<Wisha> getIPList() {
		List<Wisha> list = new ArrayList<Wisha>();
		db = pcdh.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * from set_ip_tbl", null);
		while (c.moveToNext()) {
			String ip_content = c.getString(c
					.getColumnIndex("ip_content"));
			// Type 0 marks an IP entry, while getPortList uses 1 and getDomainList uses 2.
			Wisha entity = new Wisha(0,ip_content);	
			
			list.add(entity);
			
		}
		c.close();
		db.close();
		return list;
	}
  
   
	/**
	 * Function：查询一个ip是否已经存在
	 */    
    public boolean isIP(String oldIP){
    	boolean isExist=false;
    	db = pcdh.getReadableDatabase();
    	StringBuilder sql = new StringBuilder();		
		sql.append("select * from set_ip_tbl where ip_content =?");
		// String.valueOf turns a null argument into the text "null", so a null IP is looked up as
		// that literal word.
		Cursor c = db.rawQuery(sql.toString(), new String[] { String.valueOf(oldIP) });
		// Only the row count matters here: one or more matching rows count as existing.
		if(c.getCount()==0){
			isExist=false;
			c.close();
			db.close();
		}	 
    	else{
    		isExist=true;
    		c.close();
			db.close();
    	}
    	return isExist;
    }
    
  /**
	 * Function：存储端口
	 */ 
    public void insertPort(String port) {	
    	db = pcdh.getWritableDatabase();	
		db.execSQL("insert into set_port_tbl (port_content) values (?)", new Object[] { port });	
		db.close();
	}
    
  /**
	 * Function：删除一个端口
	 */
    public void deletePort(String port) {
    	db = pcdh.getWritableDatabase();
		db.execSQL("delete from set_port_tbl where port_content=?", new Object[] { port });
		db.close();		
	}
    
    /**
	 * Function：得到端口列表
	 */
	public List<Wisha> getPortList() {
		List<Wisha> list = new ArrayList<Wisha>();
		db = pcdh.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * from set_port_tbl", null);
		while (c.moveToNext()) {
			String ip_content = c.getString(c.getColumnIndex("port_content"));
			Wisha entity = new Wisha(1,ip_content);					
			list.add(entity);
					
			
		}
		c.close();
		db.close();
		return list;
	}
  
  /**
	 * Function：查询一个端口是否已经存在
	 */    
    public boolean isPort(String oldPort){
    	boolean isExist=false;
    	db = pcdh.getReadableDatabase();
    	StringBuilder sql = new StringBuilder();		
		sql.append("select * from set_port_tbl where port_content =?");
		// This works the same way as isIP: a null port is searched for as the text "null", and any
		// matching row returns true.
		Cursor c = db.rawQuery(sql.toString(), new String[] { String.valueOf(oldPort) });
		if(c.getCount()==0){
			isExist=false;
			c.close();
			db.close();
		}	 
    	else{
    		isExist=true;
    		c.close();
			db.close();
    	}
    	return isExist;
    }        
    
    
    /**
	 * Function：存储域名
	 */ 
    public void insertDomain(String newDomain) {	
    	db = pcdh.getWritableDatabase();	
		db.execSQL("insert into set_domain_tbl (domain_content) values (?)", new Object[] { newDomain });	
		db.close();
	}
    
    /**
	 * Function：删除一个域名
	 */
    public void deleteDomain(String domain) {
    	db = pcdh.getWritableDatabase();
		db.execSQL("delete from set_domain_tbl where domain_content=?", new Object[] { domain });
		db.close();		
	}
    
    /**
	 * Function：得到域名列表
	 */
	public List<Wisha> getDomainList() {
		List<Wisha> list = new ArrayList<Wisha>();
		db = pcdh.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * from set_domain_tbl", null);
		while (c.moveToNext()) {
			String ip_content = c.getString(c.getColumnIndex("domain_content"));
			Wisha entity = new Wisha(2,ip_content);					
			list.add(entity);
					
			
		}
		c.close();
		db.close();
		return list;
	}
	

  
  
  /**
	 * Function：查询一个域名是否已经存在
	 */    
    public boolean isDomain(String oldDomain){
    	boolean isExist=false;
    	db = pcdh.getReadableDatabase();
    	StringBuilder sql = new StringBuilder();		
		sql.append("select * from set_domain_tbl where domain_content =?");
		// This works the same way as isIP and isPort, matching the domain text exactly and case
		// for case as SQLite compares it.
		Cursor c = db.rawQuery(sql.toString(), new String[] { String.valueOf(oldDomain) });
		if(c.getCount()==0){
			isExist=false;
			c.close();
			db.close();
		}	 
    	else{
    		isExist=true;
    		c.close();
			db.close();
    	}
    	return isExist;
    }       

	/**
	 * Function：关闭数据库
	 */
	public void closeDb(){
		// Closes the last handle any method opened, then closes the helper itself.
		if(db !=null){
			db.close();
		}
		if(pcdh != null){
			pcdh.close();
		}
	}
	  
	
	
	
	

}
