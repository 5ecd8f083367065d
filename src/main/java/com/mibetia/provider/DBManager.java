/*
 * Provides one shared data-access object over the SQLite tables user, medicine and time, mapping
 * their rows to and from User, Medicine and Timing objects. Each data method opens the writable
 * database through the shared helper, runs a single insert, update, delete or query, and closes
 * the helper before returning, so no connection is held between calls. Medicines point at their
 * user through muid, and timing rows point at a medicine through tmid, which getTimings matches
 * against a medicine's mid.
 */
package com.mibetia.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibetia.entity.Medicine;
import com.mibetia.entity.Timing;
import com.mibetia.entity.User;

import java.util.ArrayList;

/**
 * 数据库操作类
 */
public class DBManager
{
	private DBHelper dbHelper;
	private Context c;
	/**
	 * The shared instance, created on the first getInstance call and returned by every later one.
	 */
	private static DBManager dbManager = null;
	/**
	 * 获取自己（首次调用时创建）
	 * @return
	 */
	public static DBManager getInstance(Context c){
		// Only the first caller's Context reaches the helper; later calls get the same object
		// whatever Context they pass.
		if(dbManager == null){
			dbManager = new DBManager(c);
		}
		return dbManager;
	}
	
	/**
	 * 私有化构造器
	 * @param c
	 */
	private DBManager(Context c){
		this.c = c;
		 // One helper serves the whole instance; each data method reopens the database through it
		 // and closes it again.
		 dbHelper = new DBHelper(this.c);
	}
	
	
	/**
	 * 添加用户-返回rowid
	 * @param u
	 * @return
	 */
	public long addUser(User u){
		//打开数据库
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//创建Values集合
		ContentValues cv = new ContentValues();
		//添加内容
		cv.put("uname", u.uname);
		cv.put("uicon", u.uicon);
		//插入数据
		long rowid = db.insert("user", null, cv);//rowid就是主键
		dbHelper.close();//当然了，要关闭
		// Holds the new row's id, or -1 when SQLiteDatabase.insert fails.
		return rowid;
	}
	
	
	/**
	 * Returns the number of rows deleted; 0 means no user had this uid.
	 */
	public long deleteUser(User u){
		//打开数据库
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//删除条件
		String whereClause = "uid="+u.uid;
		// The uid is written into the clause as a number literal, so no bind arguments are passed.
		long rows = db.delete("user", whereClause, null);
		dbHelper.close();
		
		return rows;
	}
	
	/**
	 * Overwrites uname and uicon on the row whose uid matches, leaving uid itself unchanged;
	 * returns the number of rows changed, 0 when no uid matches.
	 */
	public long updateUser(User u){
		//打开数据库
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//更新条件
		String whereClause = "uid="+u.uid;
		//创建Values集合
		ContentValues cv = new ContentValues();
		//添加内容
		cv.put("uname", u.uname);
		cv.put("uicon", u.uicon);
		
		long rows = db.update("user", cv, whereClause, null);
		dbHelper.close();
		return rows;
	}
	
	/**
	 * 根据用户名来获得用户ID
	 * @return
	 */
	public int getUid(String uname){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Stays 0 when no user has this name.
		int uid = 0; 
		//根据用户名查询uid
		Cursor cursor = db.rawQuery("select uid from user where uname = ?", new String[]{uname});
		// When several rows share the name, each pass overwrites uid, so the last row read wins.
		while(cursor.moveToNext()){
			uid =  cursor.getInt(cursor.getColumnIndex("uid"));
		}
		cursor.close();
		dbHelper.close();
		return uid;
	}
	/**
	 * 获得所有用户
	 * @return
	 */
	public ArrayList<User> getUserList(){
		ArrayList<User> users = new ArrayList<User>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//db可为空
		if(db !=null){
			//调用查询语句
			Cursor cursor = db.query("user", new String[]{"uid,uname,uicon"}, null, null, null, null, null);
			// The three column names arrive as one projection entry, but they are placed into the
			// SELECT list as written, so getColumnIndex still finds uid, uname and uicon.
			while(cursor.moveToNext()){
				User u = new User();
				u.uid = cursor.getInt(cursor.getColumnIndex("uid"));
				u.uname = cursor.getString(cursor.getColumnIndex("uname"));
				u.uicon = cursor.getInt(cursor.getColumnIndex("uicon"));
				users.add(u);
			}
			cursor.close();
		}
		dbHelper.close();
		return users;
	}



	/*****************************************************************************************************/

	/**
	 * 更新药品信息
	 * @param m
	 * @return
	 */
	public long updateMedicine(Medicine m) {
		
		//打开数据库
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//更新条件
		String whereClause = "mid="+m.mid;
		//创建Values集合
		ContentValues cv = new ContentValues();
		//添加内容
		cv.put("muid", m.muid);
		cv.put("mname", m.mname);
		cv.put("stime", m.stime);
		cv.put("etime", m.etime);
		cv.put("explain", m.explain);
		cv.put("munit", m.munit);
		cv.put("ptype", m.ptype);
		cv.put("mcolor", m.mcolor);
		cv.put("mshape", m.mshape);
		cv.put("tcount", m.tcount);
		cv.put("period", m.period);
		// SQLite has no boolean type, so the flag is stored as 1 or 0; the read methods turn 1
		// back into true.
		cv.put("vibrate", m.vibrate?1:0);
		//更新数据
		long rows = db.update("medicine", cv, whereClause, null);
		dbHelper.close();
		return rows;
	}
	
	/**
	 * 批量添加药品信息
	 * @param ms
	 * @return
	 */
	public long insertMedicine(Medicine... ms) {
		//打开数据库
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowid = 0;
		long count = 0;
		// Each medicine is inserted on its own, with no transaction. For example, with three
		// medicines where the second insert fails, the first and third rows stay and the method
		// returns 2. With no arguments the loop is skipped and 0 is returned.
		for(int i=0;i<ms.length;i++){
			//创建Values集合
			ContentValues cv = new ContentValues();
			//添加内容
			cv.put("muid", ms[i].muid);
			cv.put("mname", ms[i].mname);
			cv.put("stime", ms[i].stime);
			cv.put("etime", ms[i].etime);
			cv.put("explain", ms[i].explain);
			cv.put("munit", ms[i].munit);
			cv.put("ptype", ms[i].ptype);
			cv.put("mcolor", ms[i].mcolor);
			cv.put("mshape", ms[i].mshape);
			cv.put("tcount", ms[i].tcount);
			cv.put("period", ms[i].period);
			cv.put("vibrate", ms[i].vibrate?1:0);
			//插入数据
			rowid = db.insert("medicine", null, cv);
			// Counts the rows inserted; a failed insert (-1) is not counted.
			if(rowid!=-1)
				count++;
		}
		dbHelper.close();
		return count;
	}
	
	/**
	 * 添加药品信息
	 * @param m
	 * @return
	 */
	public long addMedicine(Medicine m) {
		//打开数据库
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//创建Values集合
		ContentValues cv = new ContentValues();
		//添加内容
		cv.put("muid", m.muid);
		cv.put("mname", m.mname);
		cv.put("stime", m.stime);
		cv.put("etime", m.etime);
		cv.put("explain", m.explain);
		cv.put("munit", m.munit);
		cv.put("ptype", m.ptype);
		cv.put("mcolor", m.mcolor);
		cv.put("mshape", m.mshape);
		cv.put("tcount", m.tcount);
		cv.put("period", m.period);
		cv.put("vibrate", m.vibrate?1:0);
		//插入数据
		long rowid = db.insert("medicine", null, cv);//rowid就是主键
		dbHelper.close();
		// The new mid, or -1 when the insert fails.
		return rowid;
	}
	
	/**
	 * 删除药品信息
	 * @param m
	 * @return
	 */
	public long deleteMedicine(Medicine m) {
		//打开数据库
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//删除条件
		String whereClause = "mid="+m.mid;
		// Only the medicine row is removed; time rows whose tmid equals this mid are left in
		// place.
		long rows = db.delete("medicine", whereClause, null);
		dbHelper.close();
		return rows;
	}
	
	/**
	 * 获得所有药品信息
	 * @return
	 */
	public ArrayList<Medicine> getMedicines() {
		ArrayList<Medicine> medicines = new ArrayList<Medicine>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//调用查询语句
		Cursor cursor = db.query("medicine", null, null, null, null, null, null);
		// The null projection selects every column, so each getColumnIndex call below finds its
		// field.
		while(cursor.moveToNext()){
			Medicine m =  new Medicine();
			m.mid = cursor.getInt(cursor.getColumnIndex("mid"));
			m.muid = cursor.getInt(cursor.getColumnIndex("muid"));
			m.mname = cursor.getString(cursor.getColumnIndex("mname"));
			m.stime = cursor.getString(cursor.getColumnIndex("stime"));
			m.etime = cursor.getString(cursor.getColumnIndex("etime"));
			m.explain = cursor.getString(cursor.getColumnIndex("explain"));
			m.munit = cursor.getString(cursor.getColumnIndex("munit"));
			m.ptype = cursor.getInt(cursor.getColumnIndex("ptype"));
			m.mshape = cursor.getInt(cursor.getColumnIndex("mshape"));
			m.mcolor = cursor.getInt(cursor.getColumnIndex("mcolor"));
			m.period = cursor.getInt(cursor.getColumnIndex("period"));
			m.tcount = cursor.getInt(cursor.getColumnIndex("tcount"));
			// Any stored value other than 1, including 0, reads back as false.
			m.vibrate = cursor.getInt(cursor.getColumnIndex("vibrate"))==1? true:false;
			medicines.add(m);
		}
		cursor.close();
		dbHelper.close();
		return medicines;
	}
	

	/**
	 * 获得所有药品名
	 * @return
	 */
	public ArrayList<String> getMedicineNames(User u) {
		ArrayList<String> mnames = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//调用查询语句
		Cursor cursor = db.query("medicine", new String[]{"mname"}, null, null, null, null, null);
		while(cursor.moveToNext()){
			String mname=cursor.getString(cursor.getColumnIndex("mname"));
			mnames.add(mname);
		}
		cursor.close();
		dbHelper.close();
	
		return mnames;
	}
	

	/**
	 * 获得所有与user有关的药品信息
	 * @return
	 */
	public ArrayList<Medicine> getMedicines(User u) {
		ArrayList<Medicine> medicines = new ArrayList<Medicine>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//调用查询语句
		String selection=" muid = ? ";
		// The uid is turned into text so it can be bound to the ? placeholder in the selection.
		String[] selectionArgs={u.uid+""};
		Cursor cursor = db.query("medicine", null, selection, selectionArgs, null, null, null);
		
		while(cursor.moveToNext()){
			Medicine m =  new Medicine();
			m.mid = cursor.getInt(cursor.getColumnIndex("mid"));
			m.muid = cursor.getInt(cursor.getColumnIndex("muid"));
			m.mname = cursor.getString(cursor.getColumnIndex("mname"));
			m.stime = cursor.getString(cursor.getColumnIndex("stime"));
			m.etime = cursor.getString(cursor.getColumnIndex("etime"));
			m.explain = cursor.getString(cursor.getColumnIndex("explain"));
			m.munit = cursor.getString(cursor.getColumnIndex("munit"));
			m.ptype = cursor.getInt(cursor.getColumnIndex("ptype"));
			m.mshape = cursor.getInt(cursor.getColumnIndex("mshape"));
			m.mcolor = cursor.getInt(cursor.getColumnIndex("mcolor"));
			m.period = cursor.getInt(cursor.getColumnIndex("period"));
			m.tcount = cursor.getInt(cursor.getColumnIndex("tcount"));
			m.vibrate = cursor.getInt(cursor.getColumnIndex("vibrate"))==1? true:false;
			medicines.add(m);
		}
		cursor.close();
		dbHelper.close();
		return medicines;
	}
	
	
	/*****************************************************************************************************/

	/**
	 * 添加提醒时间-返回rowid
	 * @param tm
	 * @return
	 */
	public long addTime(Timing tm) {
		//打开数据库
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//创建Values集合
		ContentValues cv = new ContentValues();
		//添加内容
		cv.put("tmid", tm.tmid);
		cv.put("hour", tm.hour);
		cv.put("minutes", tm.minutes);
		cv.put("count", tm.count);
		cv.put("posintl", tm.posintl);
		//插入数据
		long rowid = db.insert("time", null, cv);
		dbHelper.close();
		return rowid;
	}
	
	
	public long deleteTime(Timing tm){
		//打开数据库
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//删除条件
		String whereClause = "tmid=? AND hour=? AND minutes=?";
		// A timing row is identified by its medicine, hour and minute together, so every row with
		// that triple is deleted. For example, tmid 5 at 8:30 removes all 8:30 reminders of
		// medicine 5.
		String[] whereArgs = {tm.tmid+"",tm.hour+"",tm.minutes+""};
		long rows = db.delete("time", whereClause, whereArgs);
		dbHelper.close();		
		return rows;
	}
	
	/**
	 * 更新时间表
	 * @param tm
	 * @return
	 */
	public long updateTime(Timing tm){
		//打开数据库
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//更新条件
		String whereClause = "tmid=? AND hour=? AND minutes=?";
		// The same triple serves as key and as new values, so tmid, hour and minutes are written
		// back unchanged and only count and posintl can change. For example, tmid 5 at 8:30 with
		// count "2" sets count on that row. A timing whose time has changed matches no row and
		// returns 0.
		String[] whereArgs = {tm.tmid+"",tm.hour+"",tm.minutes+""};
		//创建Values集合
		ContentValues cv = new ContentValues();
		//添加内容
		cv.put("tmid", tm.tmid);
		cv.put("hour", tm.hour);
		cv.put("minutes", tm.minutes);
		cv.put("count", tm.count);
		cv.put("posintl", tm.posintl);
		
		long rows = db.update("time", cv, whereClause, whereArgs);
		dbHelper.close();
		return rows;
	}
	
	/**
	 * 获得某种药品的提醒列表
	 * @return
	 */
	public ArrayList<Timing> getTimings(int mid) {
		ArrayList<Timing> timings = new ArrayList<Timing>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//调用查询语句
		Cursor cursor = db.query("time", null, "tmid = "+mid, null, null, null, null);
		// Only rows whose tmid equals the given mid are read; a medicine without reminders yields
		// an empty list.
		while(cursor.moveToNext()){
			Timing tm = new Timing();
			tm.tmid = cursor.getInt(cursor.getColumnIndex("tmid"));
			tm.hour = cursor.getInt(cursor.getColumnIndex("hour"));
			tm.minutes = cursor.getInt(cursor.getColumnIndex("minutes"));
			// count is read as a string, while the other timing fields are read as ints.
			tm.count = cursor.getString(cursor.getColumnIndex("count"));
			tm.posintl = cursor.getInt(cursor.getColumnIndex("posintl"));
			timings.add(tm);
		}
		cursor.close();
		dbHelper.close();
		return timings;
	}


}
