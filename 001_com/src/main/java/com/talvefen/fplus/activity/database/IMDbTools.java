/*
 * Stores and reads the messaging app's local data in SQLite through static methods: person and
 * group directories, one message table per conversation, the recent-conversation list, bubble
 * news, a news counter and account rows. The methods take the IMDbConnector.DBlock monitor, open a
 * database from IMDbConnector, usually create their table if it is absent, run their statements,
 * and close the database before releasing the lock. Calls from different threads therefore run one
 * after another, and no set-up call is needed before any of them. Message text and
 * last-conversation text are stored Base64-encoded and decoded on read. Conversation tables are
 * named by chatTable from a caller-supplied key.
 */
package com.talvefen.fplus.activity.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.fenvavex.polabear.im.napi.NGroup;
import cn.com.fenvavex.polabear.im.napi.NPerson;

import com.talvefen.fplus.common.Hanyu;
import com.talvefen.fplus.entity.BubbleNews;
import com.talvefen.fplus.entity.HistoryChatEntity;
import com.talvefen.fplus.entity.IMMessage;
import com.talvefen.fplus.entity.MeEntity;
import com.talvefen.fplus.entity.News;
import com.talvefen.fplus.entity.RecentChatEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * All members are static and the class has no fields; the only state shared between calls is the
 * IMDbConnector.DBlock monitor and the database contents.
 */
public class IMDbTools {

	/**
	 * 存储用户资料，存储"我的资料"
	 * @param context 上下文
	 * @param nperson NPerson对象
	 * @param ver 版本号
	 * @param database 数据库名
	 */
	public static void saveMyInfo(Context context, NPerson nperson,String ver, String database) {
		// Writes to the database named by the caller instead of the one from
		// IMDbConnector.Instance(context). The four-argument updateMyInfo and isMyExist work on
		// the same named database, while saveOnePersonInfo and the person readers use Instance.
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = new IMDbConnector(context, database).getWritableDatabase();
			// The CREATE IF NOT EXISTS runs on every call so the insert works on a fresh database.
			// Its column list must match every other eim_person definition in this class, because
			// whichever statement runs first fixes the schema.
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,displayName TEXT,gender INTEGER,email TEXT,mobile TEXT, heart TEXT, title TEXT, org TEXT,nickName TEXT, subname TEXT, ver TEXT , sort TEXT)");
			Hanyu hanyu = new Hanyu();
			String didplayname = nperson.getDisplayName();
			// subname stores the value Hanyu.getFirstPinyin returns for the display name.
			// SearchNPersonInfo matches it against the lowercased keyword, so it is recomputed
			// wherever displayName is rewritten.
			String subname = hanyu.getFirstPinyin(didplayname);
			// This is a plain insert with no existence check: saving one name twice leaves two
			// rows. Later updates by name change both rows, and getOnePersonInfo reads only the
			// first. sort is always written as "0".
			eimInfos.execSQL("insert into eim_person (name,displayName,gender,email,mobile,heart,title,org,nickName,subname,ver,sort)values(?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { nperson.getName(),
									didplayname, nperson.getGender(), nperson.getEmail(), nperson.getMobile(),
									nperson.getHeart(), nperson.getTitle(), nperson.getOrg(), nperson.getNickName(), subname,ver,"0"});
			// The close happens inside the synchronized block, so the next caller that takes the
			// lock opens the database only after this handle is released.
			eimInfos.close();
			System.out.println("saveMyInfo-------->succeed");
		}
	}
	
	/**
     * 更新用户资料，更新"我的资料"
     * @param context 上下文
     * @param nperson NPerson对象
     * @param ver 版本号
     * @param database 数据库名
     */
	public static void updateMyInfo(Context context, NPerson nperson, String ver, String database) {
		// Update counterpart of saveMyInfo on the same named database. It matches rows by name,
		// rewrites every other column including ver, and resets sort to "0". Nothing is inserted
		// when the name is absent, so a caller that wants an upsert checks isMyExist first.
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = new IMDbConnector(context, database).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,displayName TEXT,gender INTEGER,email TEXT,mobile TEXT, heart TEXT, title TEXT, org TEXT,nickName TEXT, subname TEXT, ver TEXT , sort TEXT)");
			Hanyu hanyu = new Hanyu();
			String didplayname = nperson.getDisplayName();
			String subname = hanyu.getFirstPinyin(didplayname);
			// The parameter order must follow the SET list. The eleven values for displayName
			// through sort come first, and the name bound to the WHERE clause comes last.
			eimInfos.execSQL(
							"update eim_person set displayName =?,gender =?,email=?, mobile=?, heart =?, title =?, org =?, nickName=?, subname=?, ver=?, sort=? where name = ?",
							new Object[] { didplayname,
									nperson.getGender(), nperson.getEmail(), nperson.getMobile(),
									nperson.getHeart(), nperson.getTitle(), nperson.getOrg(), nperson.getNickName(), subname, ver,"0",
									nperson.getName() });
			eimInfos.close();
			System.out.println("updateMyInfo-------->succeed");
		}
	}

	/**
	 * 更新用户资料，更新"我的资料"
	 * @param context 上下文
	 * @param email 邮箱地址
	 * @param cell 电话号码
	 * @param heart 个性签名
	 * @param user 用户标识
	 */
	public static void updateMyInfo(Context context, String email, String cell, String heart, String user) {
		synchronized (IMDbConnector.DBlock) {
			// Unlike the overload that takes an NPerson, this one uses
			// IMDbConnector.Instance(context) rather than a named database. It changes only email,
			// mobile and heart on rows whose name equals user; displayName, subname and the other
			// columns keep their stored values.
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,displayName TEXT,gender INTEGER,email TEXT,mobile TEXT, heart TEXT, title TEXT, org TEXT,nickName TEXT, subname TEXT, ver TEXT , sort TEXT)");
			eimInfos.execSQL(
							"update eim_person set email=?, mobile=?, heart =? where name = ?",
							new Object[] { email, cell, heart, user});
			eimInfos.close();
			System.out.println("updateMyInfo-------->succeed");
		}
	}

	/**
	 * 存储单个用户资料，存储对方的信息
	 * @param context 上下文
	 * @param nperson
	 * @param ver
	 */
	public static void saveOnePersonInfo(Context context, NPerson nperson,String ver) {
		synchronized (IMDbConnector.DBlock) {
			// Same insert as saveMyInfo, but into the database from
			// IMDbConnector.Instance(context), which getAllInfo, getOnePersonInfo, isPersonExist
			// and SearchNPersonInfo read. Storing a name already present adds a second row.
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,displayName TEXT,gender INTEGER,email TEXT,mobile TEXT, heart TEXT, title TEXT, org TEXT,nickName TEXT, subname TEXT, ver TEXT , sort TEXT)");
			Hanyu hanyu = new Hanyu();
			String didplayname = nperson.getDisplayName();
			String subname = hanyu.getFirstPinyin(didplayname);
			eimInfos.execSQL("insert into eim_person (name,displayName,gender,email,mobile,heart,title,org,nickName,subname,ver,sort)values(?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { nperson.getName(),
									didplayname, nperson.getGender(), nperson.getEmail(), nperson.getMobile(),
									nperson.getHeart(), nperson.getTitle(), nperson.getOrg(), nperson.getNickName(), subname,ver,"0" });
			eimInfos.close();
			System.out.println("saveOnePersonInfo-------->succeed");
		}
	}
	
	/**
	 * 存储所有用户资料，存储对方的信息
	 * @param context 上下文
	 * @param npersonArray NPerson对象数组
	 * @param ver
	 */
	public static void saveAllPersonInfo(Context context, NPerson[] npersonArray, String ver) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			// The table creation and every insert run inside one transaction, so they commit
			// together at endTransaction. With an empty array, only the table creation is
			// committed.
			eimInfos.beginTransaction();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,displayName TEXT,gender INTEGER,email TEXT,mobile TEXT, heart TEXT, title TEXT, org TEXT,nickName TEXT, subname TEXT, ver TEXT , sort TEXT)");
			// Rows are appended without removing earlier ones, so saving a full list into a filled
			// table duplicates names. saveAllGroupInfo, by contrast, deletes the old rows first.
			for (NPerson nperson : npersonArray) {
				Hanyu hanyu = new Hanyu();
				String didplayname = nperson.getDisplayName();
				String subname = hanyu.getFirstPinyin(didplayname);
				eimInfos.execSQL("insert into eim_person (name,displayName,gender,email,mobile,heart,title,org,nickName,subname,ver,sort)values(?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { nperson.getName(),
										didplayname, nperson.getGender(), nperson.getEmail(), nperson.getMobile(),
										nperson.getHeart(), nperson.getTitle(), nperson.getOrg(), nperson.getNickName(), subname,ver,"0" });
			}
			// setTransactionSuccessful has to come before endTransaction; without it,
			// endTransaction rolls back every insert made in the loop.
			eimInfos.setTransactionSuccessful();
			eimInfos.endTransaction();
			eimInfos.close();
			System.out.println("saveOnePersonInfo-------->succeed");
		}
	}

	/**
     * 更新个人用户资料
     * @param context 上下文
     * @param nperson NPerson对象
     * @param ver
     */
	public static void updatePersonInfo(Context context, NPerson nperson, String ver) {
		synchronized (IMDbConnector.DBlock) {
			// Same full update as the NPerson overload of updateMyInfo, but on the
			// IMDbConnector.Instance database. Rows with no matching name stay untouched and
			// nothing is inserted.
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,displayName TEXT,gender INTEGER,email TEXT,mobile TEXT, heart TEXT, title TEXT, org TEXT,nickName TEXT, subname TEXT, ver TEXT , sort TEXT)");
			Hanyu hanyu = new Hanyu();
			String didplayname = nperson.getDisplayName();
			String subname = hanyu.getFirstPinyin(didplayname);
			eimInfos.execSQL(
							"update eim_person set displayName =?,gender =?,email=?, mobile=?, heart =?, title =?, org =?, nickName=?, subname=?, ver=?, sort=? where name = ?",
							new Object[] { didplayname,
									nperson.getGender(), nperson.getEmail(), nperson.getMobile(),
									nperson.getHeart(), nperson.getTitle(), nperson.getOrg(), nperson.getNickName(), subname, ver,"0",
									nperson.getName() });
			eimInfos.close();
			System.out.println("updatePersonInfo-------->succeed");
		}
	}
	
	/**
	 * 更新用户资料，更新个人用户资料
	 * @param context 上下文
	 * @param nperson NPerson对象
	 */
	public static void updatePersonInfo(Context context, NPerson nperson) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,displayName TEXT,gender INTEGER,email TEXT,mobile TEXT, heart TEXT, title TEXT, org TEXT,nickName TEXT, subname TEXT, ver TEXT , sort TEXT)");
			Hanyu hanyu = new Hanyu();
			String didplayname = nperson.getDisplayName();
			String subname = hanyu.getFirstPinyin(didplayname);
			// Differs from the three-argument overload only by leaving the ver column as stored.
			// The SET list has ten values before the name, so the parameter array is one entry
			// shorter.
			eimInfos.execSQL(
							"update eim_person set displayName =?,gender =?,email=?, mobile=?, heart =?, title =?, org =?, nickName=?, subname=?, sort=? where name = ?",
							new Object[] { didplayname,
									nperson.getGender(), nperson.getEmail(), nperson.getMobile(),
									nperson.getHeart(), nperson.getTitle(), nperson.getOrg(), nperson.getNickName(), subname,"0",
									nperson.getName() });
			eimInfos.close();
			System.out.println("updatePersonInfo-------->succeed");
		}
	}

	/**
	 * 获取所有个人用户信息
	 * @param context 上下文
	 * @param myName 我的用户标识
	 * @return NPerson集合（除去我自己其余所有个人用户信息）
	 */
	public static List<NPerson> getAllInfo(Context context, String myName) {
		// The list is created outside the try, so it is returned even when an
		// IllegalStateException is caught below, holding whatever rows were added up to that
		// point.
		ArrayList<NPerson> npersonList = new ArrayList<NPerson>();
		synchronized (IMDbConnector.DBlock) {
			try{
				SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
				eimInfos.execSQL("CREATE table IF NOT EXISTS eim_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,displayName TEXT,gender INTEGER,email TEXT,mobile TEXT, heart TEXT, title TEXT, org TEXT,nickName TEXT, subname TEXT, ver TEXT , sort TEXT)");
				// There is no ORDER BY, so the list follows the order in which SQLite returns
				// rows.
				Cursor cursor = eimInfos.rawQuery("SELECT * from eim_person ", null);
				while (cursor.moveToNext()) {
					// Only name, displayName and org are copied. The other NPerson fields keep
					// their defaults, so a caller that needs email or mobile uses
					// getOnePersonInfo.
					NPerson np = new NPerson();
					np.setName(cursor.getString(cursor.getColumnIndex("name")));
					np.setDisplayName(cursor
							.getString(cursor.getColumnIndex("displayName")));
					np.setOrg(cursor.getString(cursor.getColumnIndex("org")));
					// Drops every row whose stored name equals myName. For example, rows a, me, b
					// with myName "me" give [a, b]. equals is called on the stored name, so each
					// row needs a non-null name. Duplicate rows for any other name are all kept.
					if (!cursor.getString(cursor.getColumnIndex("name")).equals(myName))
						npersonList.add(np);
				}
				cursor.close();
				eimInfos.close();
				System.out.println("getAllInfo-------->succeed");
			}
			catch(IllegalStateException e){}
			return npersonList;
		}
	}

	/**
	 * 获得单个个人用户信息
	 * @param context 上下文
	 * @param user 用户标识
	 * @return 该用户标识对应的NPerson对象
	 */
	public static NPerson getOnePersonInfo(Context context, String user) {
		// The NPerson is created before the query, so a name with no row yields an object with
		// only default fields rather than null. Callers can tell the two cases apart with
		// isPersonExist.
		NPerson nperson = new NPerson();
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,displayName TEXT,gender INTEGER,email TEXT,mobile TEXT, heart TEXT, title TEXT, org TEXT,nickName TEXT, subname TEXT, ver TEXT , sort TEXT)");
			// String.valueOf turns a null user into the text "null", so a null argument searches
			// for that literal name instead of throwing.
			Cursor cursor = eimInfos.rawQuery("select * from eim_person where name =?",
					new String[] { String.valueOf(user) });
			// moveToFirst reads only the first match when the same name is stored in several rows.
			if (cursor.moveToFirst()) {
				nperson.setName(cursor.getString(cursor.getColumnIndex("name")));
				nperson.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
				nperson.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
				nperson.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				nperson.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
				nperson.setHeart(cursor.getString(cursor.getColumnIndex("heart")));
				nperson.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				nperson.setOrg(cursor.getString(cursor.getColumnIndex("org")));
				nperson.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
			}
			cursor.close();
			eimInfos.close();
			System.out.println("getOnePersonInfo-------->succeed");
		
			return nperson;
		}
	}

	/**
	 * 
	 * @param context
	 * @param grouplist
	 * @return NPerson集合，除去用户在群内的用户标识集合以外所有个人用户信息集合
	 */
	public static List<NPerson> getAllInfo(Context context, List<String> grouplist) {
		List<NPerson> npersonList = new ArrayList<NPerson>();
		synchronized (IMDbConnector.DBlock) {
			try{
				SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
				eimInfos.execSQL("CREATE table IF NOT EXISTS eim_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,displayName TEXT,gender INTEGER,email TEXT,mobile TEXT, heart TEXT, title TEXT, org TEXT,nickName TEXT, subname TEXT, ver TEXT , sort TEXT)");
				// Excludes every row whose name appears in grouplist. For example, grouplist [b]
				// over rows a, b, c gives [a, c]. This overload also copies gender, in addition to
				// name, displayName and org.
				Cursor cursor = eimInfos.rawQuery("SELECT * from eim_person ", null);
				while (cursor.moveToNext()) {
					NPerson np = new NPerson();
					np.setName(cursor.getString(cursor.getColumnIndex("name")));
					np.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
					np.setOrg(cursor.getString(cursor.getColumnIndex("org")));
					np.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
					boolean hasPerson = false;
					// The inner loop does not stop at the first hit; it scans the whole grouplist
					// for every row, so the work grows with the row count times the group size.
					for (String u : grouplist) {
						if (np.getName().equals(u)){
							hasPerson = true;
							System.out.println("2");
						}
					}
					System.out.println("3");
					if (!hasPerson) {
						npersonList.add(np);
					}
				}
				cursor.close();
				eimInfos.close();
				System.out.println("getAllInfo-------->succeed" + npersonList.size());
			}
			catch(IllegalStateException e){}
			return npersonList;
		}
	}
	
	/**
	 * 
	 * @param context
	 * @param grouplist
	 * @return NPerson集合，群内用户的信息在前，其余所有个人用户信息在后
	 */
	public static List<NPerson> getAllInfo1(Context context, List<String> grouplist) {
		List<NPerson> npersonList = new ArrayList<NPerson>();

		// Group members are added first by calling getOnePersonInfo for each id before this method
		// takes the lock; each of those calls locks and closes on its own. An id with no row still
		// adds an NPerson with default fields, so the result starts with exactly grouplist.size()
		// entries in grouplist order.
		for(String str : grouplist){
			npersonList.add(getOnePersonInfo(context, str));
		}
		
		synchronized (IMDbConnector.DBlock) {
			try{
				SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
				eimInfos.execSQL("CREATE table IF NOT EXISTS eim_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,displayName TEXT,gender INTEGER,email TEXT,mobile TEXT, heart TEXT, title TEXT, org TEXT,nickName TEXT, subname TEXT, ver TEXT , sort TEXT)");
				Cursor cursor = eimInfos.rawQuery("SELECT * from eim_person ", null);
				while (cursor.moveToNext()) {
					NPerson np = new NPerson();
					np.setName(cursor.getString(cursor.getColumnIndex("name")));
					np.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
					np.setOrg(cursor.getString(cursor.getColumnIndex("org")));
					np.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
					boolean hasPerson = false;
					// The rest of the table follows, with members filtered out as in the other
					// List overload of getAllInfo. For example, grouplist [a, b] over rows a, c,
					// b, d gives [a, b, c, d]. Here a and b carry every column, while c and d
					// carry only name, displayName, org and gender.
					for (String u : grouplist) {
						if (np.getName().equals(u)){
							hasPerson = true;
							System.out.println("2");
						}
					}
					System.out.println("3");
					if (!hasPerson) {
						npersonList.add(np);
					}
				}
				cursor.close();
				eimInfos.close();
				System.out.println("getAllInfo-------->succeed" + npersonList.size());
			}
			catch(IllegalStateException e){}
			return npersonList;
		}
	}
	
	/**
	 * 查询对应用户标识对应的用户是否存在
	 * @param context 上下文
	 * @param personId 用户标识
	 * @return 如果对应用户标识的用户存在，则返回true，否则返回false
	 */
	public static boolean isPersonExist(Context context,String personId){
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,displayName TEXT,gender INTEGER,email TEXT,mobile TEXT, heart TEXT, title TEXT, org TEXT,nickName TEXT, subname TEXT, ver TEXT , sort TEXT)");
			Cursor cursor = eimInfos.rawQuery("select * from eim_person where name =?",
					new String[] { String.valueOf(personId) });
			// Only the row count matters: columns are fetched but none is read. Duplicate rows
			// still give true, and a null personId searches for the text "null".
			if (cursor.getCount() == 0) {
				cursor.close();
				eimInfos.close();
				return false;
			} else {
				cursor.close();
				eimInfos.close();
				return true;
			}
		}
	}

	/**
	 * 查询对应用户标识对应的用户是否存在
	 * @param context 上下文
	 * @param personId 用户标识
	 * @param database 数据库名
	 * @return 如果对应用户标识的用户存在，则返回true，否则返回false
	 */
	public static boolean isMyExist(Context context,String personId, String database) {
		synchronized (IMDbConnector.DBlock) {
			// Same check as isPersonExist, but against the database named by the caller, which is
			// the one saveMyInfo and the four-argument updateMyInfo write.
			SQLiteDatabase eimInfos = new IMDbConnector(context,database).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,displayName TEXT,gender INTEGER,email TEXT,mobile TEXT, heart TEXT, title TEXT, org TEXT,nickName TEXT, subname TEXT, ver TEXT , sort TEXT)");
			Cursor cursor = eimInfos.rawQuery("select * from eim_person where name =?",
					new String[] { String.valueOf(personId) });
			if (cursor.getCount() == 0) {
				cursor.close();
				eimInfos.close();
				return false;
			} else {
				cursor.close();
				eimInfos.close();
				return true;
			}
		}
	}

	/**
	 * 搜索与关键字相匹配的用户
	 * @param context
	 * @param keyword 搜索关键字
	 * @return NPerson集合（显示名、部门或名称拼音首字母与关键字相匹配的用户对象集合）
	 */
	public static List<NPerson> SearchNPersonInfo(Context context, String keyword) {

		ArrayList<NPerson> npersonList = new ArrayList<NPerson>();
		synchronized (IMDbConnector.DBlock) {
			try{
				SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
				eimInfos.execSQL("CREATE table IF NOT EXISTS eim_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,displayName TEXT,gender INTEGER,email TEXT,mobile TEXT, heart TEXT, title TEXT, org TEXT,nickName TEXT, subname TEXT, ver TEXT , sort TEXT)");
				// Uses three LIKE patterns: the keyword anywhere in displayName or org, or the
				// lowercased keyword anywhere in subname. Results are sorted by name. For example,
				// keyword "Li" binds %Li%, %Li% and %li%. A percent sign or underscore inside the
				// keyword acts as a LIKE wildcard.
				String selectuser = "select * from eim_person where displayName like ? or org like ? or subname like ? order by name";
				Cursor cursor = eimInfos.rawQuery(selectuser, new String[] { "%" + keyword + "%",
						"%" + keyword + "%", "%" + keyword.toLowerCase() + "%" });
				while (cursor.moveToNext()) {
					// Copies every column except nickName, which keeps its default.
					NPerson np = new NPerson();
					np.setName(cursor.getString(cursor.getColumnIndex("name")));
					np.setDisplayName(cursor
							.getString(cursor.getColumnIndex("displayName")));
					np.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
					np.setEmail(cursor.getString(cursor.getColumnIndex("email")));
					np.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
					np.setHeart(cursor.getString(cursor.getColumnIndex("heart")));
					np.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					np.setOrg(cursor.getString(cursor.getColumnIndex("org")));
					npersonList.add(np);
				}
				cursor.close();
				eimInfos.close();
				System.out.println("SearchNPersonInfo-------->succeed");
			}
			catch(IllegalStateException e){}
			return npersonList;
		}
	}

	/**
	 * 保存消息记录，表名为"_"加key，内容以Base64存储
	 * @param context 上下文
	 * @param key 聊天表名（不含前缀"_"）
	 * @param imMessage IMMessage对象
	 */
	public static void saveMsg(Context context, String key, IMMessage imMessage) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			// encodeBase64 with true produces chunked output, with a line break after every 76
			// characters; decodeBase64 in the readers skips those breaks. getBytes and new String
			// both use the platform default charset. A null content throws here before anything is
			// written.
			byte[] b = Base64.encodeBase64(imMessage.getContent().getBytes(), true);
			String userobj = new String(b);
			// chatTable quotes the key, so each distinct key gets its own table even when the key
			// contains spaces or dashes. The same key must be passed to getMsg, getAllMsg,
			// deleteAllMsg and the other readers to reach these rows.
			eimInfos.execSQL("CREATE table IF NOT EXISTS "+ chatTable(key)
							+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgId TEXT, type INTEGER, content TEXT,time TEXT,fromSubJid TEXT,nickname TEXT,msgType INTEGER, isFile TEXT, state INTEGER, other1 TEXT, other2 TEXT ,other3 TEXT)");
			// The twelve values match the twelve named columns. isFile stores the transfer type as
			// decimal text, which getMsg parses back. other3 stores the group id, which the
			// readers restore with setGroupID.
			eimInfos.execSQL("insert into "+ chatTable(key)+ " (msgId,type,content,time,fromSubJid,nickname,msgType,isFile,state,other1,other2,other3) values(?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { imMessage.getMsgid(),imMessage.getType(), userobj,imMessage.getTime(),
					imMessage.getFromSubJid(), imMessage.getNickname(),imMessage.getMsgType(), String.valueOf(imMessage.getTransType()),
					imMessage.getState(), imMessage.getOther1(),imMessage.getOther2(), imMessage.getGroupID() });
			eimInfos.close();
			System.out.println("saveMsg-------->succeed");
		}
	}

	/**
	 * 获取最新聊天记录，即从表中最新加载100条记录
	 * @param context 上下文
	 * @param key 聊天表名（不含前缀"_"）
	 * @return IMMessage集合（单个用户或单个群聊天记录）
	 */
	public static List<IMMessage> getMsg(Context context, String key) {
		// A LinkedList is used because each row is inserted at the head below.
		List<IMMessage> list = new LinkedList<IMMessage>();
		synchronized (IMDbConnector.DBlock) {
			try{
				SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
				eimInfos.execSQL("CREATE table IF NOT EXISTS "+ chatTable(key)+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT, type INTEGER,  content TEXT,time TEXT,fromSubJid TEXT,nickname TEXT,msgType INTEGER,isFile TEXT, state INTEGER , other1 TEXT, other2 TEXT ,other3 TEXT)");
				// The query returns at most 100 rows, newest first. Adding each row at index 0
				// reverses them, so the list runs oldest to newest. With ids 1 to 150, the cursor
				// yields 150 down to 51 and the list ends as 51 to 150.
				Cursor cursor = eimInfos.rawQuery("SELECT * from " + chatTable(key)
						+ " ORDER BY _id DESC LIMIT 100", null);
				while (cursor.moveToNext()) {
					String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					String content = null;
					// Decoding is tried first; if it throws, the raw column text is used instead.
					// A null content column throws at getBytes, so that message ends up with null
					// content.
					try {
						content = new String(Base64.decodeBase64(cursor.getString(cursor.getColumnIndex("content")).getBytes()));
					} catch (Exception e) {
						content = cursor.getString(cursor.getColumnIndex("content"));
					}
					String time = cursor.getString(cursor.getColumnIndex("time"));
					String fromSubJid = cursor.getString(cursor.getColumnIndex("fromSubJid"));
					String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
					int msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
					String isFile = cursor.getString(cursor.getColumnIndex("isFile"));
					int state = cursor.getInt(cursor.getColumnIndex("state"));
					String other1 = cursor.getString(cursor.getColumnIndex("other1"));
					String other2 = cursor.getString(cursor.getColumnIndex("other2"));
					String other3 = cursor.getString(cursor.getColumnIndex("other3"));
					// Integer.parseInt needs isFile to hold decimal text. A null or non-numeric
					// value throws NumberFormatException, which escapes the IllegalStateException
					// catch.
					IMMessage imMessage = new IMMessage(type, content, time, fromSubJid, nickname, msgType,Integer.parseInt(isFile));
					imMessage.setMsgid(msgId);
					imMessage.setState(state);
					imMessage.setOther1(other1);
					imMessage.setOther2(other2);
					imMessage.setGroupID(other3);
					list.add(0,imMessage);
				}
				cursor.close();
				eimInfos.close();
				System.out.println("getMsg-------->succeed");
			}
			catch(IllegalStateException e){}
			return list;
		}
	}

	/**
	 * 获取用户或群的最新100条记录中带有发送者的消息
	 * @param context 上下文
	 * @param key 聊天表名（不含前缀"_"）
	 * @return IMMessage集合（单个用户或单个群的消息）
	 */
	public static List<IMMessage> getNoNotifyMsg(Context context, String key) {
		List<IMMessage> list = new LinkedList<IMMessage>();
		synchronized (IMDbConnector.DBlock) {
			try {
				SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
				eimInfos.execSQL("CREATE table IF NOT EXISTS "+ chatTable(key)+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT, type INTEGER,  content TEXT,time TEXT,fromSubJid TEXT,nickname TEXT,msgType INTEGER,isFile TEXT, state INTEGER , other1 TEXT, other2 TEXT ,other3 TEXT)");
				// Same window as getMsg: the LIMIT of 100 applies before the sender filter below.
				// The result can therefore hold fewer than 100 messages even when the table has
				// more.
				Cursor cursor = eimInfos.rawQuery("SELECT * from " + chatTable(key)+ " ORDER BY _id DESC LIMIT 100", null);
				while (cursor.moveToNext()) {
					String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					String content = null;
					try {
						content = new String(Base64.decodeBase64(cursor.getString(cursor.getColumnIndex("content")).getBytes()));
					} catch (Exception e) {
						content = cursor.getString(cursor.getColumnIndex("content"));
					}
					String time = cursor.getString(cursor.getColumnIndex("time"));
					String fromSubJid = cursor.getString(cursor.getColumnIndex("fromSubJid"));
					String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
					int msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
					String isFile = cursor.getString(cursor.getColumnIndex("isFile"));
					int state = cursor.getInt(cursor.getColumnIndex("state"));
					String other1 = cursor.getString(cursor.getColumnIndex("other1"));
					String other2 = cursor.getString(cursor.getColumnIndex("other2"));
					String other3 = cursor.getString(cursor.getColumnIndex("other3"));
					IMMessage imMessage = new IMMessage(type, content, time, fromSubJid, nickname, msgType,Integer.parseInt(isFile));
					imMessage.setMsgid(msgId);
					imMessage.setState(state);
					imMessage.setOther1(other1);
					imMessage.setOther2(other2);
					imMessage.setGroupID(other3);
					// 只保留有发送者的消息
					if(fromSubJid!=null && fromSubJid.length()>0){
						list.add(0, imMessage);
					}
				}
				cursor.close();
				eimInfos.close();
				System.out.println("getNoNotifyMsg-------->succeed");
			} catch (IllegalStateException e) {
			}
			return list;
		}
	}
	
	/**
	 * 更新IMMessage的状态
	 * @param context 上下文
	 * @param imMessage IMMessage对象<br>
	 * 非群消息以fromSubJid中"@"前的部分确定表，群消息（type为1）以groupID按"-"分割后的第5段确定表<br>
	 * 按msgid更新为该对象的state
	 */
	public static void updateMsg(Context context, IMMessage imMessage) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			// The table is chosen the way saveMsg callers key it. For non-group messages the key
			// is the part of fromSubJid before the first "@"; for example, "alice@host" gives key
			// alice and table "_alice". A fromSubJid without "@" is used whole.
			if(imMessage.getType()!=1){
				eimInfos.execSQL("CREATE table IF NOT EXISTS "+ chatTable(imMessage.getFromSubJid().split("@")[0])+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT, type INTEGER,  content TEXT,time TEXT,fromSubJid TEXT,nickname TEXT,msgType INTEGER,isFile TEXT, state INTEGER, other1 TEXT, other2 TEXT ,other3 TEXT)");
				// The state value is joined into the SQL text, while msgId is bound as a
				// parameter. Only the state column of rows with that msgId changes, and matching
				// no row is not an error.
				eimInfos.execSQL("update " + chatTable(imMessage.getFromSubJid().split("@")[0])
						+ " set state = " + imMessage.getState()
						+ " where msgId=?", new Object[] { String.valueOf(imMessage.getMsgid()) });
				eimInfos.close();
			}
			else{
				// Group messages (type 1) take the fifth "-"-separated part of groupID; for
				// example, "a-b-c-d-e-f" gives "e". A groupID with fewer than five parts throws
				// ArrayIndexOutOfBoundsException before anything is written.
				eimInfos.execSQL("CREATE table IF NOT EXISTS "+ chatTable(imMessage.getGroupID().split("-")[4])+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT, type INTEGER,  content TEXT,time TEXT,fromSubJid TEXT,nickname TEXT,msgType INTEGER,isFile TEXT, state INTEGER, other1 TEXT, other2 TEXT ,other3 TEXT)");
				eimInfos.execSQL("update " + chatTable(imMessage.getGroupID().split("-")[4])
						+ " set state = " + imMessage.getState()
						+ " where msgId=?", new Object[] { String.valueOf(imMessage.getMsgid()) });
				eimInfos.close();
			}
		}
	}

	/**
	 * 保存当前最近会话单
	 * @param context 上下文
	 * @param reList
	 */
	public static void saveRecentEntity(Context context, RecentChatEntity reList) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			// lastcontent is Base64-encoded the same way as message content, and getRecentEntity
			// decodes it. A null lastcontent throws here before anything is written.
			byte[] b = Base64.encodeBase64(reList.getLastcontent().getBytes(), true);
			String lastcontent = new String(b);
			eimInfos.execSQL("CREATE table IF NOT EXISTS recent_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,img INTEGER, name TEXT,fromSubJid TEXT,fromre TEXT,lastcontent TEXT,time TEXT,size INTEGER, depart TEXT , type INTEGER,groupId TEXT)");
			// Inserts without checking fromSubJid, so calling this twice for one conversation
			// gives two rows; isRecentEntity and updateRecentEntity let a caller avoid that. The
			// value from getFrom is stored in the fromre column.
			eimInfos.execSQL("insert into recent_table (img,name,fromSubJid,fromre,lastcontent,time,size,depart,type,groupId) values(?,?,?,?,?,?,?,?,?,?)",
					new Object[] { reList.getImg(), reList.getName(),reList.getFromSubJid(), reList.getFrom(),lastcontent, reList.getTime(),reList.getSize(), reList.getDepart(),reList.getType(),reList.getGroupId()});
			eimInfos.close();
			System.out.println("saveRecentEntity-------->succeed");
		}
	}

	/**
	 * 通过用户标识从最近会话中删除对应数据
	 * @param context 上下文
	 * @param userId 用户标识
	 */
	public static void deleteRecentEntity(Context context, String userId) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS recent_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,img INTEGER, name TEXT,fromSubJid TEXT,fromre TEXT,lastcontent TEXT,time TEXT,size INTEGER, depart TEXT , type INTEGER,groupId TEXT)");
			// Removes every row with that fromSubJid, duplicates included. A null userId matches
			// the text "null".
			eimInfos.execSQL("delete from recent_table where fromSubJid=?", new Object[] { String.valueOf(userId) });
			eimInfos.close();
			System.out.println("deleteRecentEntity-------->succeed");
		}
	}
	
	/**
	 * 清空最近会话中所有数据
	 * @param context 上下文
	 */
	public static void deleteRecentAllEntity(Context context) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS recent_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,img INTEGER, name TEXT,fromSubJid TEXT,fromre TEXT,lastcontent TEXT,time TEXT,size INTEGER, depart TEXT , type INTEGER,groupId TEXT)");
			// Removes all rows but keeps the table.
			eimInfos.execSQL("delete from recent_table");
			eimInfos.close();
			System.out.println("deleteRecentAllEntity-------->succeed");
		}
	}

	/**
	 * 更新最近会话的内容<br>
	 * 按fromSubJid更新最后一条内容、时间、size、头像及群ID
	 * @param context 上下文
	 * @param reList RecentChatEntity对象
	 */
	public static void updateRecentEntity(Context context, RecentChatEntity reList) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			byte[] b = Base64.encodeBase64(reList.getLastcontent().getBytes(), true);
			String lastcontent = new String(b);
			eimInfos.execSQL("CREATE table IF NOT EXISTS recent_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,img INTEGER, name TEXT,fromSubJid TEXT,fromre TEXT,lastcontent TEXT,time TEXT,size INTEGER, depart TEXT , type INTEGER, groupId TEXT)");
			// Matches rows by fromSubJid. name, fromre, depart and type keep their stored values,
			// so a renamed contact is handled by updateRecentEntityName. Nothing is inserted when
			// no row matches.
			eimInfos.execSQL("update recent_table set lastcontent=?,time=?,size=?,img=?,groupId=? where fromSubJid=?",
					new Object[] { lastcontent, reList.getTime(),reList.getSize(),reList.getImg(),reList.getGroupId(),reList.getFromSubJid()});
			eimInfos.close();
			System.out.println("updateRecentEntity-------->succeed");
		}
	}

	/**
	 * 查询最近会话中对应的用户是否存在
	 * @param context 上下文
	 * @param userId 用户标识(userName 或 groupJid)
	 * @return
	 */
	public static boolean isRecentEntity(Context context, String userId) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS recent_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,img INTEGER, name TEXT,fromSubJid TEXT,fromre TEXT,lastcontent TEXT,time TEXT,size INTEGER, depart TEXT , type INTEGER,groupId TEXT)");
			// Checks presence only. For groups, the key is whatever was stored as fromSubJid.
			Cursor cursor = eimInfos.rawQuery("select * from recent_table where fromSubJid =?", new String[] { String.valueOf(userId) });
			if (cursor.getCount() == 0) {
				cursor.close();
				eimInfos.close();
				return false;
			} else {
				cursor.close();
				eimInfos.close();
				return true;
			}
		}
	}

	/**
	 * 更新最近会话中该个人数据
	 * @param context 上下文
	 * @param userId 用户标识
	 * @param liveName 用户被修改后名称
	 * @param img 用户被修改后头像
	 * @Title: updateRecentEntityName
	 * @Description: 更新用户名称
	 */
	public static void updateRecentEntityName(Context context,String userId, String liveName,int img) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL(
					"CREATE table IF NOT EXISTS recent_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,img INTEGER, name TEXT,fromSubJid TEXT,fromre TEXT,lastcontent TEXT,time TEXT,size INTEGER, depart TEXT , type INTEGER,groupId TEXT)");
			// Changes only name and img on rows with that fromSubJid.
			eimInfos.execSQL("update recent_table set name=?,img=? where fromSubJid=?",
					new Object[] { liveName,img,userId});
			eimInfos.close();
			System.out.println("updateRecentEntityName-------->succeed");
		}
	}

	/**
	 * 获取最近会话中所有数据，按时间排序
	 * @param context 上下文
	 * @return
	 */
	public static List<RecentChatEntity> getRecentEntity(Context context) {
		List<RecentChatEntity> list = new ArrayList<RecentChatEntity>();
		synchronized (IMDbConnector.DBlock) {
			try{
				SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
				eimInfos.execSQL("CREATE table IF NOT EXISTS recent_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,img INTEGER, name TEXT,fromSubJid TEXT,fromre TEXT,lastcontent TEXT,time TEXT,size INTEGER, depart TEXT , type INTEGER,groupId TEXT)");
				// time is a TEXT column, so ORDER BY time DESC compares strings. Times of equal
				// length and format sort newest first, but "9" sorts ahead of "10".
				Cursor cursor = eimInfos.rawQuery("SELECT * from recent_table ORDER BY time DESC", null);
				while (cursor.moveToNext()) {
					int img = cursor.getInt(cursor.getColumnIndex("img"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String fromSubJid = cursor.getString(cursor.getColumnIndex("fromSubJid"));
					String fromre = cursor.getString(cursor.getColumnIndex("fromre"));
					String lastcontent = null;
					try {
						// Decodes with the same raw-text fallback used by getMsg.
						lastcontent = new String(Base64.decodeBase64(cursor.getString(cursor.getColumnIndex("lastcontent")).getBytes()));
					} catch (Exception e) {
						lastcontent = cursor.getString(cursor.getColumnIndex("lastcontent"));
					}
					String time = cursor.getString(cursor.getColumnIndex("time"));
					int size = cursor.getInt(cursor.getColumnIndex("size"));
					String depart = cursor.getString(cursor.getColumnIndex("depart"));
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
					// The constructor takes only the first eight columns, so type and groupId are
					// set afterwards.
					RecentChatEntity reList = new RecentChatEntity(img,name, fromSubJid, fromre, lastcontent,time, size, depart);
					reList.setType(type);//表示对应的是什么信息
					reList.setGroupId(groupId);
					list.add(reList);
				}
				cursor.close();
				eimInfos.close();
				System.out.println("getRecentEntity-------->succeed" + list.size());
			}
			catch(IllegalStateException e){
				e.printStackTrace();
			}
			return list;
		}
	}

	/**
	 * 保存单个群信息
	 * @param context 上下文
	 * @param ngroup
	 */
	public static void saveOneGroupInfo(Context context, NGroup ngroup) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_group (_id INTEGER PRIMARY KEY AUTOINCREMENT,groupId TEXT,displayName TEXT,groupType INTEGER,createTime TEXT,affiche TEXT, creator TEXT, lastModifyTime TEXT)");
			// Inserts without checking groupId, so saving one group twice gives two rows.
			// isGroupExist lets a caller choose between this and updateOneGroupInfo.
			eimInfos.execSQL("insert into eim_group (groupId,displayName,groupType,createTime,affiche,creator,lastModifyTime)values(?,?,?,?,?,?,?)",
								new Object[] { ngroup.getGroupId(), ngroup.getDisplayName(),ngroup.getGroupType(), ngroup.getCreateTime(), ngroup.getAffiche(), ngroup.getCreator(), ngroup.getLastModifyTime() });
			eimInfos.close();
			System.out.println("saveOneGroupInfo-------->succeed");
		}
	}
	
	/**
     * 更新群信息
     * @param context 上下文
     * @param ngroup
     */
	public static void updateOneGroupInfo(Context context, NGroup ngroup) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_group (_id INTEGER PRIMARY KEY AUTOINCREMENT,groupId TEXT,displayName TEXT,groupType INTEGER,createTime TEXT,affiche TEXT, creator TEXT, lastModifyTime TEXT)");
			// Rewrites every column except groupId on rows with that groupId; nothing is inserted
			// when no row matches.
			eimInfos.execSQL(
							"update eim_group set displayName =?,groupType =?,createTime=?, affiche=?, creator =?, lastModifyTime =? where groupId = ?",
							new Object[] { ngroup.getDisplayName(),
									ngroup.getGroupType(), ngroup.getCreateTime(), ngroup.getAffiche(),
									ngroup.getCreator(), ngroup.getLastModifyTime(), ngroup.getGroupId() });
			eimInfos.close();
			System.out.println("saveOneGroupInfo-------->succeed");
		}
	}

	/**
	 * 清空并保存指定数据库中的所有NGroup
	 * @param context 上下文
	 * @param database 数据库名
	 * @param ngroupArray
	 */
	public static void saveAllGroupInfo(Context context, String database, NGroup[] ngroupArray) {
		synchronized (IMDbConnector.DBlock) {
			// Uses a caller-named database, while the group readers in this class use
			// IMDbConnector.Instance(context).
			SQLiteDatabase eimInfos = new IMDbConnector(context,database).getWritableDatabase();
			eimInfos.beginTransaction();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_group (_id INTEGER PRIMARY KEY AUTOINCREMENT,groupId TEXT,displayName TEXT,groupType INTEGER,createTime TEXT,affiche TEXT, creator TEXT, lastModifyTime TEXT)");
			// Deleting and then inserting inside one transaction replaces the whole group list at
			// once. Other connections never see the table emptied but not yet refilled. An empty
			// array leaves the table empty.
			eimInfos.execSQL("delete from eim_group");
			for (NGroup ngroup : ngroupArray) {
				eimInfos.execSQL(
								"insert into eim_group (groupId,displayName,groupType,createTime,affiche,creator,lastModifyTime)values(?,?,?,?,?,?,?)",
										new Object[] { ngroup.getGroupId(),
												ngroup.getDisplayName(),
												ngroup.getGroupType(),
												ngroup.getCreateTime(),
												ngroup.getAffiche(),
												ngroup.getCreator(),
												ngroup.getLastModifyTime() });
			}
			eimInfos.setTransactionSuccessful();
			eimInfos.endTransaction();
			eimInfos.close();
			System.out.println("saveAllGroupInfo-------->succeed");
		}
	}

	/**
	 * 获取所有群信息（不含groupType为2的群）
	 * @param context 上下文
	 * @return
	 */
	public static List<NGroup> getAllGroupInfo(Context context) {
		List<NGroup> ngroupList = new ArrayList<NGroup>();
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_group (_id INTEGER PRIMARY KEY AUTOINCREMENT,groupId TEXT,displayName TEXT,groupType INTEGER,createTime TEXT,affiche TEXT, creator TEXT, lastModifyTime TEXT)");
			Cursor cursor = eimInfos.rawQuery("SELECT * from eim_group ", null);
			while (cursor.moveToNext()) {
				NGroup ng = new NGroup();
				ng.setAffiche(cursor.getString(cursor.getColumnIndex("affiche")));
				// createTime and lastModifyTime are stored as TEXT and parsed with Long.parseLong.
				// Null or non-numeric text throws NumberFormatException out of this method, which
				// catches nothing.
				ng.setCreateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("createTime"))));
				ng.setCreator(cursor.getString(cursor.getColumnIndex("creator")));
				ng.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
				ng.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
				ng.setGroupType(cursor.getInt(cursor.getColumnIndex("groupType")));
				ng.setLastModifyTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("lastModifyTime"))));
				// Groups with groupType 2 are left out of the list; getOneGroupInfo and
				// newSearchNGroupInfo do not filter them.
				if(ng.getGroupType() != 2){
					ngroupList.add(ng);
				}
			}
			cursor.close();
			eimInfos.close();
			System.out.println("getAllGroupInfo-------->succeed");
			return ngroupList;
		}
	}

	/**
	 * 获取单个群信息
	 * @param context
	 * @param groupId
	 * @return 对应的NGroup，不存在时为null
	 */
	public static NGroup getOneGroupInfo(Context context, String groupId) {
		// Stays null when no row matches. When a groupId is stored twice, only the first row is
		// read.
		NGroup ng = null;
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_group (_id INTEGER PRIMARY KEY AUTOINCREMENT,groupId TEXT,displayName TEXT,groupType INTEGER,createTime TEXT,affiche TEXT, creator TEXT, lastModifyTime TEXT)");
			Cursor cursor = eimInfos.rawQuery("SELECT * from eim_group where groupId=?", new String[] { String.valueOf(groupId) });
			if (cursor.moveToFirst()) {
				ng = new NGroup();
				ng.setAffiche(cursor.getString(cursor.getColumnIndex("affiche")));
				ng.setCreateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("createTime"))));
				ng.setCreator(cursor.getString(cursor.getColumnIndex("creator")));
				ng.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
				ng.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
				ng.setGroupType(cursor.getInt(cursor.getColumnIndex("groupType")));
				ng.setLastModifyTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("lastModifyTime"))));
			}
			cursor.close();
			eimInfos.close();
			System.out.println("getOneGroupInfo-------->succeed");
			return ng;
		}
	}

	/**
	 * 搜索与关键字相匹配的群聊
	 * @param context
	 * @param keyword 搜索关键字
	 * @return NGroup集合（群名与关键字相匹配的群聊对象集合）
	 */
	public static List<NGroup> newSearchNGroupInfo(Context context, String keyword) {
		ArrayList<NGroup> ngroupList = new ArrayList<NGroup>();
		synchronized (IMDbConnector.DBlock) {
			try{
				SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
				eimInfos.execSQL("CREATE table IF NOT EXISTS eim_group (_id INTEGER PRIMARY KEY AUTOINCREMENT,groupId TEXT,displayName TEXT,groupType INTEGER,createTime TEXT,affiche TEXT, creator TEXT, lastModifyTime TEXT)");
				// Matches the keyword anywhere in displayName and orders by groupId. Only groupId,
				// affiche and displayName are filled on each result.
				String selectuser = "select * from eim_group where displayName like ? order by groupId";
				Cursor cursor = eimInfos.rawQuery(selectuser, new String[] { "%" + keyword + "%" });
				while (cursor.moveToNext()) {
					NGroup ng = new NGroup();
					ng.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
					ng.setAffiche(cursor.getString(cursor.getColumnIndex("affiche")));
					ng.setDisplayName(cursor.getString(cursor.getColumnIndex("displayName")));
					ngroupList.add(ng);
				}
				cursor.close();
				eimInfos.close();
				System.out.println("newSearchInfo-------->succeed");
			}
			catch(IllegalStateException e){}
			return ngroupList;
		}
	}

	/**
	 * 删除对应群数据
	 * @param context 上下文
	 * @param groupId 群ID
	 */
	public static void deleteGroupEntity(Context context, String groupId) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_group (_id INTEGER PRIMARY KEY AUTOINCREMENT,groupId TEXT,displayName TEXT,groupType INTEGER,createTime TEXT,affiche TEXT, creator TEXT, lastModifyTime TEXT)");
			// Removes only the eim_group rows; the group's conversation table and recent entry
			// remain.
			eimInfos.execSQL("delete from eim_group where groupId=?", new Object[] { String.valueOf(groupId) });
			eimInfos.close();
			System.out.println("deleteGroupEntity-------->succeed");
		}
	}

	/**
	 * 查询对应群是否存在
	 * @param context 上下文
	 * @param groupId 群ID
	 * @return 如果对应群ID的群存在，则返回true，否则返回false
	 */
	public static boolean isGroupExist(Context context, String groupId) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_group (_id INTEGER PRIMARY KEY AUTOINCREMENT,groupId TEXT,displayName TEXT,groupType INTEGER,createTime TEXT,affiche TEXT, creator TEXT, lastModifyTime TEXT)");
			// Counts rows only, so duplicates still give true.
			Cursor cursor = eimInfos.rawQuery("select * from eim_group where groupId =?", new String[] { String.valueOf(groupId) });
			if (cursor.getCount() == 0) {
				cursor.close();
				eimInfos.close();
				return false;
			} else {
				cursor.close();
				eimInfos.close();
				return true;
			}
		}
	}

	/**
	 * 获取聊天表中所有本地聊天记录
	 * @param context 上下文
	 * @param account 聊天表名（不含前缀"_"）
	 * @param nickname 用户昵称
	 * @param myname 我的昵称
	 * @return 存入个人聊天相关信息的list
	 */
	public static List<HistoryChatEntity> getAllMsg(Context context, String account, String nickname, String myname) {
		List<HistoryChatEntity> list = new ArrayList<HistoryChatEntity>();
		synchronized (IMDbConnector.DBlock) {
			try{
				SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
				eimInfos.execSQL("CREATE table IF NOT EXISTS "+ chatTable(account)+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT, type INTEGER, content TEXT,time TEXT,fromSubJid TEXT,nickname TEXT,msgType INTEGER, isFile TEXT, state INTEGER, other1 TEXT, other2 TEXT ,other3 TEXT)");
				eimInfos.execSQL("CREATE table IF NOT EXISTS eim_person (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,displayName TEXT,gender INTEGER,email TEXT,mobile TEXT, heart TEXT, title TEXT, org TEXT,nickName TEXT, subname TEXT, ver TEXT , sort TEXT)");
				// Reads the whole table, with no LIMIT and no ORDER BY, unlike the latest-100
				// window in getMsg.
				Cursor cursor = eimInfos.rawQuery("SELECT * from " + chatTable(account), null);
				while (cursor.moveToNext()) {
					// Decodes without the raw fallback that getMsg uses. A null content throws
					// NullPointerException, which escapes the IllegalStateException catch.
					String dialogue = new String(Base64.decodeBase64(cursor.getString(cursor.getColumnIndex("content")).getBytes()));
					String jid = cursor.getString(cursor.getColumnIndex("fromSubJid"));
					String time = cursor.getString(cursor.getColumnIndex("time"));
					String name = null;
					// msgType 1 marks a row whose sender name is myname. Any other value looks up
					// the sender's display name by jid on the same open database, so the
					// database stays open while this cursor is read.
					if(cursor.getInt(cursor.getColumnIndex("msgType")) == 1){
						name = myname;
					}
					else{
						// One extra query runs per non-self row, so reading n rows can cost n
						// lookups. A jid with no person row gives a null name. The nickname
						// argument is not used here.
						Cursor pc = eimInfos.rawQuery("select displayName from eim_person where name =?", new String[] { String.valueOf(jid) });
						name = pc.moveToFirst() ? pc.getString(pc.getColumnIndex("displayName")) : null;
						pc.close();
					}
					// The isFile text is passed through as the history type without being parsed.
					String trans_type = cursor.getString(cursor.getColumnIndex("isFile"));
					HistoryChatEntity entity = new HistoryChatEntity(name, time, dialogue);
					entity.setHistory_type(trans_type);
					entity.setHistory_jid(jid);
					if(jid!=null && jid.length()>0){// 只保留有发送者的记录
						list.add(entity);
					}
				}
				cursor.close();
				eimInfos.close();
				System.out.println("getAllMsg-------->succeed");
			}
			catch(IllegalStateException e){}
			return list;
		}
	}
	
	/**
	 * 获取本地聊天记录的总条数
	 * @param context 上下文
	 * @param account 聊天表名（不含前缀"_"）
	 * @return 本地聊天记录的总条数
	 */
	public static int getAllMsgNumber(Context context, String account) {
		int size = 0;
		synchronized (IMDbConnector.DBlock) {
			try{
				SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
				eimInfos.execSQL("CREATE table IF NOT EXISTS "+ chatTable(account)+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT, type INTEGER, content TEXT,time TEXT,fromSubJid TEXT,nickname TEXT,msgType INTEGER, isFile TEXT, state INTEGER, other1 TEXT, other2 TEXT ,other3 TEXT)");
				// count(*) is aliased as size so the value can be read by column name; an empty or
				// newly created table gives 0.
				Cursor cursor = eimInfos.rawQuery("SELECT count(*) size from " + chatTable(account), null);
				if(cursor.moveToFirst()){
					size = cursor.getInt(cursor.getColumnIndex("size"));
				}
				cursor.close();
				eimInfos.close();
				System.out.println("getAllMsgNumber-------->succeed");
			}
			catch(IllegalStateException e){}
			return size;
		}
	}

	/**
	 * 分页获取本地聊天记录，每页8条
	 * @param context
	 * @param account 聊天表名（不含前缀"_"）
	 * @param pageNow 页码，从1开始
	 * @param nickname
	 * @param myname
	 * @return
	 */
	public static List<HistoryChatEntity> getItemMsg(Context context, String account, int pageNow, String nickname, String myname) {
		List<HistoryChatEntity> list = new ArrayList<HistoryChatEntity>();
		synchronized (IMDbConnector.DBlock) {
			try{
				SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
				eimInfos.execSQL("CREATE table IF NOT EXISTS "+ chatTable(account)+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT, type INTEGER, content TEXT,time TEXT,fromSubJid TEXT,nickname TEXT,msgType INTEGER,isFile TEXT, state INTEGER, other1 TEXT, other2 TEXT ,other3 TEXT)");
				// Pages hold 8 rows and pageNow starts at 1. For example, pageNow 3 gives LIMIT
				// 16, 8, which returns the 17th to 24th rows. The WHERE clause keeps rows whose
				// _id is non-zero. With no ORDER BY, the page follows SQLite's scan order.
				Cursor cursor = eimInfos.rawQuery("SELECT * from " + chatTable(account)+ " where _id limit " + (pageNow-1)*8+ ", 8", null);
				while (cursor.moveToNext()) {
					String dialogue = new String(Base64.decodeBase64(cursor.getString(cursor.getColumnIndex("content")).getBytes()));
					String jid = cursor.getString(cursor.getColumnIndex("fromSubJid"));
					String time = cursor.getString(cursor.getColumnIndex("time"));
					String name = null;
					if(cursor.getInt(cursor.getColumnIndex("msgType")) == 1){
						name = myname;
					}
					else{
						// Rows not sent by the user take the passed nickname instead of a per-row
						// lookup as getAllMsg does, so one call names every other sender the same
						// way.
						name = nickname;
					}
					String trans_type = cursor.getString(cursor.getColumnIndex("isFile"));
					HistoryChatEntity entity = new HistoryChatEntity(name, time, dialogue);
					entity.setHistory_type(trans_type);
					entity.setHistory_jid(jid);
					if(jid!=null && jid.length()>0){// 只保留有发送者的记录
						list.add(entity);
					}
				}
				cursor.close();
				eimInfos.close();
			}
			catch(IllegalStateException e){}
			return list;
		}
	}

	/**
	 * 删除本地所有的聊天记录
	 * @param context 上下文
	 * @param account 聊天表名（不含前缀"_"）
	 */
	public static void deleteAllMsg(Context context, String account) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS "+ chatTable(account)+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId TEXT, type INTEGER, content TEXT,time TEXT,fromSubJid TEXT,nickname TEXT,msgType INTEGER,isFile TEXT, state INTEGER , other1 TEXT, other2 TEXT ,other3 TEXT)");
			// Deletes the rows but keeps the table, so getALlTables still lists it.
			eimInfos.execSQL("delete from " + chatTable(account));
			eimInfos.close();
			System.out.println("deleteAllMsg-------->succeed");
		}
	}

	/**
	 * 获取本地数据库中的所有表名
	 * @param context 上下文
	 * @return 按名称排序的表名集合
	 */
	public static List<String> getALlTables(Context context) {
		List<String> tables = new ArrayList<String>();
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
			// Reads the SQLite schema tables directly, so the list also includes SQLite's own
			// tables, such as sqlite_sequence, which AUTOINCREMENT tables create. Chat tables
			// appear under their stored names, with the leading underscore added by chatTable.
			// Unlike the other readers, this method creates no table first.
			Cursor cursor = eimInfos.rawQuery("SELECT name from (select * from sqlite_master union all select * from sqlite_temp_master) where type='table' order by name", null);
			while (cursor.moveToNext()) {
				String table_name = cursor.getString(cursor.getColumnIndex("name"));
				tables.add(table_name);
			}
			cursor.close();
			eimInfos.close();

			return tables;
		}
	}

	/**
	 * Stores one bubble news item, with content Base64-encoded like messages. Rows are appended,
	 * so one msgId can be stored twice, and deleteBubbleNewsItem then removes both.
	 */
	public static void saveBubbleNewsMsg(Context context, BubbleNews bn) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			byte[] b = Base64.encodeBase64(bn.getContent().getBytes(), true);
			String userobj = new String(b);
			eimInfos.execSQL(
							"CREATE table IF NOT EXISTS eim_bubblenews (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgId TEXT, title TEXT, content TEXT, levelid INTEGER, time TEXT)");
			eimInfos.execSQL("insert into eim_bubblenews (msgId,title,content,levelid,time) values(?,?,?,?,?)",
							new Object[] { bn.getMsgId(), bn.getTitle(),userobj,bn.getLevelId(), bn.getTime()});
			eimInfos.close();
			System.out.println("saveBubbleNewsMsg-------->succeed");
		}
	}

	/**
	 * Returns every bubble news row in table order, decoding content with the raw-text fallback.
	 */
	public static List<BubbleNews> getBubbleNewsMsg(Context context) {
		List<BubbleNews> list = new ArrayList<BubbleNews>();
		synchronized (IMDbConnector.DBlock) {
			try{
				SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
				eimInfos.execSQL(
								"CREATE table IF NOT EXISTS eim_bubblenews (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgId TEXT, title TEXT, content TEXT, levelid INTEGER, time TEXT)");
				Cursor cursor = eimInfos.rawQuery("SELECT * from eim_bubblenews",null);
				while (cursor.moveToNext()) {
					
					String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String content = null;
					try {
						content = new String(Base64.decodeBase64(cursor.getString(cursor.getColumnIndex("content")).getBytes()));
					} catch (Exception e) {
						content = cursor.getString(cursor.getColumnIndex("content"));
					}
					String time = cursor.getString(cursor.getColumnIndex("time"));
					int levelId = cursor.getInt(cursor.getColumnIndex("levelid"));
					BubbleNews bubbleNews = new BubbleNews(msgId, title, content, levelId, time);
					list.add(bubbleNews);
				}
				cursor.close();
				eimInfos.close();
				System.out.println("getMsg-------->succeed");
			}
			catch(IllegalStateException e){}
			return list;
		}
	}

	public static List<BubbleNews> getBubbleNewsItemMsg(Context context, int pageNow) {
		List<BubbleNews> list = new ArrayList<BubbleNews>();
		synchronized (IMDbConnector.DBlock) {
			try{
				SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
				eimInfos.execSQL("CREATE table IF NOT EXISTS eim_bubblenews (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgId TEXT, title TEXT, content TEXT, levelid INTEGER, time TEXT)");
				// Returns ten rows per call, but pageNow is used directly as the row offset rather
				// than multiplied. pageNow 0 gives rows 1 to 10, and pageNow 2 gives rows 3 to 12.
				// To walk whole pages, pass 0, 10, 20 and so on.
				Cursor cursor = eimInfos.rawQuery("SELECT * from eim_bubblenews where _id limit " + (pageNow) + ", 10", null);
				while (cursor.moveToNext()) {
					String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String content = null;
					try {
						content = new String(Base64.decodeBase64(cursor.getString(cursor.getColumnIndex("content")).getBytes()));
					} catch (Exception e) {
						content = cursor.getString(cursor.getColumnIndex("content"));
					}
					String time = cursor.getString(cursor.getColumnIndex("time"));
					int levelId = cursor.getInt(cursor.getColumnIndex("levelid"));
					BubbleNews bubbleNews = new BubbleNews(msgId, title, content, levelId, time);
					list.add(bubbleNews);
				}
				cursor.close();
				eimInfos.close();
			}
			catch(IllegalStateException e){}
			return list;
		}
	}
	
	public static List<BubbleNews> getBubbleNewsItemMsg1(Context context, int pageNow) {
		List<BubbleNews> list = new ArrayList<BubbleNews>();
		synchronized (IMDbConnector.DBlock) {
			try{
				SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
				eimInfos.execSQL("CREATE table IF NOT EXISTS eim_bubblenews (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgId TEXT, title TEXT, content TEXT, levelid INTEGER, time TEXT)");
				// Ignores pageNow and returns every row whose levelid is 5 or 6, in table order.
				Cursor cursor = eimInfos.rawQuery("SELECT * from eim_bubblenews where levelid=5 or levelid=6", null);
				while (cursor.moveToNext()) {
					String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String content = null;
					try {
						content = new String(Base64.decodeBase64(cursor.getString(cursor.getColumnIndex("content")).getBytes()));
					} catch (Exception e) {
						content = cursor.getString(cursor.getColumnIndex("content"));
					}
					String time = cursor.getString(cursor.getColumnIndex("time"));
					int levelId = cursor.getInt(cursor.getColumnIndex("levelid"));
					BubbleNews bubbleNews = new BubbleNews(msgId, title, content, levelId, time);
					list.add(bubbleNews);
				}
				cursor.close();
				eimInfos.close();
			}
			catch(IllegalStateException e){}
			return list;
		}
	}
	
	public static int getBubbleNewsNumber(Context context) {
		int size = 0;
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_bubblenews (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgId TEXT, title TEXT, content TEXT, levelid INTEGER, time TEXT)");
			// Counts all bubble news rows through the size alias; nothing is caught here.
			Cursor cursor = eimInfos.rawQuery("SELECT count(*) size from eim_bubblenews", null);
			if(cursor.moveToFirst()){
				size = cursor.getInt(cursor.getColumnIndex("size"));
			}
			cursor.close();
			eimInfos.close();
			System.out.println("getBubbleNewsNumber-------->succeed");
			return size;
		}
	}

	public static void deleteBubbleNewsItem(Context context, String msgid) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL(
							"CREATE table IF NOT EXISTS eim_bubblenews (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgId TEXT, title TEXT, content TEXT, levelid INTEGER, time TEXT)");
			// Removes every row with that msgId.
			eimInfos.execSQL("delete from eim_bubblenews where msgId=?", new Object[] { String.valueOf(msgid) });
			eimInfos.close();
			System.out.println("deleteBubbleNewsItem-------->succeed");
		}
	}

	public static void deleteBubbleNews(Context context) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL(
							"CREATE table IF NOT EXISTS eim_bubblenews (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgId TEXT, title TEXT, content TEXT, levelid INTEGER, time TEXT)");
			// Empties the bubble news table; the counter in eim_news is left unchanged.
			eimInfos.execSQL("delete from eim_bubblenews");
			eimInfos.close();
			System.out.println("deleteBubbleNews-------->succeed");
		}
	}

	public static void saveBubbleNews(Context context, int number) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_news (_id INTEGER PRIMARY KEY AUTOINCREMENT,newsType INTEGER, newsName TEXT, newsNumber INTEGER)");
			// Appends a newsType 0 row with the fixed name and the given count. A second call adds
			// a second row; updateBubbleNews then changes both, while getNews returns only the
			// first.
			eimInfos.execSQL("insert into eim_news (newsType,newsName,newsNumber) values(?,?,?)",
							new Object[] {0, "系统消息",number});
			eimInfos.close();
			System.out.println("updateBubbleNews-------->succeed");
		}
	}

	public static void updateBubbleNews(Context context, int newsNumber) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_news (_id INTEGER PRIMARY KEY AUTOINCREMENT,newsType INTEGER, newsName TEXT, newsNumber INTEGER)");
			// Changes newsNumber on every newsType 0 row. When no such row exists nothing happens,
			// so saveBubbleNews must run once before getNews can return a value.
			eimInfos.execSQL("update eim_news set newsNumber = ? where newsType = 0",
							new Object[] { newsNumber });
			eimInfos.close();
			System.out.println("updateBubbleNews-------->succeed");
		}
	}

	public static News getNews(Context context) {
		News bn = null;
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS eim_news (_id INTEGER PRIMARY KEY AUTOINCREMENT,newsType INTEGER, newsName TEXT, newsNumber INTEGER)");
			// Reads the first row of eim_news whatever its newsType; bn stays null when the table
			// is empty.
			Cursor cursor = eimInfos.rawQuery("SELECT * from eim_news ", null);
			if (cursor.moveToFirst()) {
				int newsType = cursor.getInt(cursor.getColumnIndex("newsType"));
				String newsName = cursor.getString(cursor.getColumnIndex("newsName"));
				int newsNumber = cursor.getInt(cursor.getColumnIndex("newsNumber"));
				bn = new News(newsType, newsName, newsNumber);
			}
			cursor.close();
			eimInfos.close();
			System.out.println("getNewsNumber-------->succeed");
			return bn;
		}
	}

	public static void saveOneMe(Context context, MeEntity meEntity) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS account_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,userId TEXT,balance TEXT,friends TEXT,groups TEXT, ports TEXT, records TEXT, faceimg TEXT)");
			// Appends an account row without checking userId. updateOneMe changes every row with
			// that userId, and getOneMe reads the first.
			eimInfos.execSQL("insert into account_table (name,userId,balance,friends,groups,ports,records,faceimg)values(?,?,?,?,?,?,?,?)",
							new Object[] { meEntity.getName(),meEntity.getUserId(), meEntity.getBalance(), 
									meEntity.getFriends(), meEntity.getGroups(), meEntity.getPorts(), meEntity.getRecords(), meEntity.getFaceimg() });
			eimInfos.close();
			System.out.println("saveOneMe-------->succeed");
		}
	}

	public static MeEntity getOneMe(Context context, String userId) {
		MeEntity meEntity = new MeEntity();
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getReadableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS account_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,userId TEXT,balance TEXT,friends TEXT,groups TEXT, ports TEXT, records TEXT, faceimg TEXT)");
			// Returns an empty MeEntity rather than null when no row matches. A null userId
			// matches the text "null".
			Cursor cursor = eimInfos.rawQuery("select * from account_table where userId =?", new String[] { String.valueOf(userId) });
			if (cursor.moveToFirst()) {
				meEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
				meEntity.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				meEntity.setBalance(cursor.getString(cursor.getColumnIndex("balance")));
				meEntity.setFriends(cursor.getString(cursor.getColumnIndex("friends")));
				meEntity.setGroups(cursor.getString(cursor.getColumnIndex("groups")));
				meEntity.setPorts(cursor.getString(cursor.getColumnIndex("ports")));
				meEntity.setRecords(cursor.getString(cursor.getColumnIndex("records")));
				meEntity.setFaceimg(cursor.getString(cursor.getColumnIndex("faceimg")));
			}
			cursor.close();
			eimInfos.close();
			System.out.println("getOneMe-------->succeed");
			return meEntity;
		}
	}

	public static void updateOneMe(Context context, MeEntity meEntity) {
		synchronized (IMDbConnector.DBlock) {
			SQLiteDatabase eimInfos = IMDbConnector.Instance(context).getWritableDatabase();
			eimInfos.execSQL("CREATE table IF NOT EXISTS account_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,userId TEXT,balance TEXT,friends TEXT,groups TEXT, ports TEXT, records TEXT, faceimg TEXT)");
			// Rewrites every column except userId on rows with that userId; nothing is inserted
			// when none match.
			eimInfos.execSQL(
							"update account_table set name =?,balance =?,friends=?, groups=?, ports =?, records =?,faceimg=? where userId = ?",
							new Object[] { meEntity.getName(), meEntity.getBalance(),
									meEntity.getFriends(), meEntity.getGroups(), meEntity.getPorts(), meEntity.getRecords(), meEntity.getFaceimg(), meEntity.getUserId() });
			eimInfos.close();
			System.out.println("updateOneMe-------->succeed");
		}
	}
	
	/**
	 * Builds the quoted table name for a conversation key. It prefixes an underscore, doubles any
	 * double quote, and wraps the result in double quotes, so the key cannot end the identifier
	 * early. Key abc gives "_abc", key a"b gives "_a""b", and a null key gives "_null" through
	 * String.valueOf.
	 */
	private static String chatTable(String key) {
		return "\"_" + String.valueOf(key).replace("\"", "\"\"") + "\"";
	}

	public static void delete(){
	}
}
