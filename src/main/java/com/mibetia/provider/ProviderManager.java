/*
 * Static helpers that map the app's User, Medicine and Timing objects to and from rows behind
 * content URIs under the com.gardelio.clock authority, all through the Context's ContentResolver.
 * Writes copy entity fields into ContentValues, and reads walk a Cursor back into entities or
 * lists. The tables are linked by value: a medicine's muid holds its owner's uid, and a timing's
 * tmid holds its medicine's mid. Because of those links, removing a user's medicines goes timings
 * first (found through the medicines' mids) and medicines second. The class itself keeps no state
 * between calls.
 */
package com.mibetia.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.mibetia.entity.Medicine;
import com.mibetia.entity.Timing;
import com.mibetia.entity.User;
import com.mibetia.utils.AppUtil;

import java.util.ArrayList;

/**
 * Every method is static and takes a Context, so callers never need an instance.
 */
public class ProviderManager {

	/**
	 * Row ids appended to this URI address a single user by uid, as deleteUserById and updateUser
	 * do.
	 */
	public static final Uri Users_URI =Uri.parse("content://com.gardelio.clock/user");

	public static final Uri Medicines_URI =Uri.parse("content://com.gardelio.clock/medicine");

	/**
	 * Rows here belong to a medicine through their tmid column, which holds that medicine's mid.
	 */
	public static final Uri Timings_URI =Uri.parse("content://com.gardelio.clock/time");
	
	public static final Uri Alarm_URI =Uri.parse("content://com.gardelio.clock/alarm");
	
	
	
	/**
	 * 向 数据库 插入一条 user 记录
	 * 
	 * @param context
	 * @param user
	 * @return
	 */
	public static Uri insertUser(Context context , User user){
		
		ContentValues values = new ContentValues();
		
		values.put("uname", user.uname);
		values.put("uicon", user.uicon);
	
		// The provider builds the returned Uri for the new row, and it can be null if the insert
		// is rejected.
		Uri rUri = context.getContentResolver().insert(Users_URI, values);
		
		return rUri ;
	}
	
	
	
	
	/**
	 * 向 数据库 插入一条 medicine 记录
	 * 
	 * @param context
	 * @param medicine
	 * @return
	 */
	public static Uri insertMedicine(Context context , Medicine medicine){
		ContentValues values = new ContentValues();
		
		// mid is not put, so the provider decides the new row's id. muid must already hold the
		// owner's uid for queryMedicines and delTimingByUid to find this row later.
		values.put("muid", medicine.muid);
		values.put("mname", medicine.mname);
		values.put("stime", medicine.stime);
		values.put("etime", medicine.etime);
		values.put("explain", medicine.explain);
		values.put("munit", medicine.munit);
		values.put("ptype", medicine.ptype);
		values.put("mcolor", medicine.mcolor);
		values.put("mshape", medicine.mshape);
		values.put("tcount", medicine.tcount);
		values.put("period", medicine.period);
		// Booleans are stored as 1 or 0 because queryMedicines turns them back into booleans by
		// comparing with 1.
		values.put("vibrate", medicine.vibrate ? 1 : 0);
		values.put("enabled", medicine.enabled ? 1 : 0);
		values.put("silent", medicine.silent ? 1 : 0);
		values.put("expired", medicine.expired ? 1 : 0);
		values.put("paused", medicine.paused ? 1 : 0);
	
		Uri rUri = context.getContentResolver().insert(Medicines_URI, values);
		
		return rUri;
	}
	
	
	
	
	/**
	 * 插入一条 time 记录
	 * 
	 * @param context
	 * @param time
	 * @return
	 */
	public static Uri insertTime(Context context ,  Timing time){
		
		ContentValues values = new ContentValues();
		
		// tmid must hold the mid of the owning medicine, since getTimingsByMid, queryTimings and
		// deleteTimingByMid all select on it. _id is left to the provider.
		values.put("tmid", time.tmid);
		values.put("hour", time.hour);
		values.put("minutes", time.minutes);
		values.put("count", time.count);
		values.put("posintl", time.posintl);
		
		Uri rUri = context.getContentResolver().insert(Timings_URI, values);
		
		return rUri;
	}
	
	
	
	
	
	/**
	 * 根据 id 删除 用户
	 * 
	 * @param context
	 * @param uid
	 * @return
	 */
	public static int deleteUserById (Context context , int uid){
		
		Uri uir = ContentUris.withAppendedId(Users_URI, uid);		
		int rows = context.getContentResolver().delete(uir, null, null);

		return rows;
	}
	
	
	
	/**
	 * 删除 用户
	 * 
	 * @param context
	 * @param user
	 * @return
	 */
	public static int deleteUser(Context context , User user){
		
		// Same delete as deleteUserById, with the id read from the object. It sends no delete for
		// the user's medicines or timings; deleteMedicinesByUid covers those.
		Uri uir = ContentUris.withAppendedId(Users_URI, user.uid);		
		int rows = context.getContentResolver().delete(uir, null, null);

		return rows;
	}
	
	
	

	
	/**
	 * 根据 mid 删除 某个 药品
	 * 
	 * @param context
	 * @param medicine
	 * @return
	 */
	public static int deleteMedicine (Context context  , Medicine medicine){
		
		// This removes only the medicine row addressed by mid. Timing rows whose tmid equals that
		// mid are left for deleteTimingByMid.
		Uri uir = ContentUris.withAppendedId(Medicines_URI, medicine.mid);
		int rows = context.getContentResolver().delete(uir, null, null);
		
		return rows ;
	}
	
	
	
	
	
	/**
	 * 通过 用户 id 删除所有 该用户 的 药品
	 * 
	 * @param context
	 * @param uid
	 * @return
	 */
	public static int deleteMedicinesByUid (Context context  ,  int uid){
		
		// Timings must go first: delTimingByUid finds the mids by querying medicines with this
		// muid. If the medicine rows were deleted before it ran, it would find none and the timing
		// rows would stay behind.
		int i  = delTimingByUid(context, uid);
		AppUtil.log("del users time record rows count " + i);
		
		// The returned count covers medicine rows only; the timing count from the step above is
		// only logged.
		int rows = context.getContentResolver().delete(Medicines_URI,  " muid = ? " , new  String[]{uid + ""} );
		
		return rows ;
	}
	
	
	
	
	
	/**
	 * 删除一条 时间头的 整条记录
	 * 
	 * @param context
	 * @param mid
	 * @return
	 */
	public static int deleteTimingByMid (Context context , int mid){
		
		// Deletes every timing of one medicine. For example, mid 12 is bound as "12" and matches
		// all rows with tmid 12.
		int rows = context.getContentResolver().delete(Timings_URI, " tmid = ? "  , new String[]{mid + ""});
		
		return rows;
		
	}
	

	
	
	
	/**
	 * 通过 time头的 id 删除 记录
	 * 
	 * @param context
	 * @param tid
	 * @return
	 */
	public static int deleteTiming (Context context , int tid , String where , String[] li){
		
		Uri uri = ContentUris.withAppendedId(Timings_URI, tid) ;
		// The row id is appended to the URI, and where/li narrow the delete further. Passing null
		// for both deletes only the row addressed by tid.
		int rows = context.getContentResolver().delete(uri, where , li);
		
		return rows;
	}
	
	
	
	
	/**
	 * 更改 某个 用户 名字和图标
	 * 
	 * @param context
	 * @param user
	 * @return
	 */
	public static int updateUser (Context context ,User user){
		
		// Only the name and icon are written. The uid is not a column here; it only picks the row
		// through the URI.
		ContentValues values = new ContentValues();
		values.put("uname", user.uname);
		values.put("uicon", user.uicon);
		
		Uri uri = ContentUris.withAppendedId(Users_URI, user.uid);
		
		int rows = context.getContentResolver().update(uri, values, null, null);
		
		return rows ;
	}
	
	
	
	
	
	/**
	 * 修改某一药品的 暂停闹钟属性
	 * 
	 * @param context
	 * @param mid
	 * @param paused
	 * @return
	 */
	public static int pauseMedicine(Context context , int mid , boolean paused) {
		ContentValues values = new ContentValues();
		// Only the paused column is sent, so the medicine's other columns are unchanged.
		values.put("paused", paused ? 1 : 0);
		
		Uri uri = ContentUris.withAppendedId(Medicines_URI, mid);
		
		int rows = context.getContentResolver().update(uri, values, null, null);
		
		return rows;
	}
	
	
	
	
	/**
	 * 修改某一药品的 静音 属性
	 * 
	 * @param context
	 * @param mid
	 * @param silent
	 * @return
	 */
	public static int   silentMedcine (Context context , int mid , boolean silent) {
		ContentValues values = new ContentValues();
		// Like pauseMedicine, this writes the single silent column for the row addressed by mid.
		values.put("silent", silent ? 1 : 0);
		
		Uri uri = ContentUris.withAppendedId(Medicines_URI, mid);
		
		int rows = context.getContentResolver().update(uri, values, null, null);
		
		return rows;
	}
	
	
	
	
	/**
	 * 更改 药品全部信息
	 * 
	 * @param context
	 * @param medicine
	 * @return
	 */
	public static int updateMedcine (Context context , Medicine medicine){
		// Every column, muid included, is overwritten from the object, so a caller changing one
		// field must pass a fully loaded Medicine, or other columns are replaced by whatever the
		// object holds.
		ContentValues values = new ContentValues();
		
		values.put("muid", medicine.muid);
		values.put("mname", medicine.mname);
		values.put("stime", medicine.stime);
		values.put("etime", medicine.etime);
		values.put("explain", medicine.explain);
		values.put("munit", medicine.munit);
		values.put("ptype", medicine.ptype);
		values.put("mcolor", medicine.mcolor);
		values.put("mshape", medicine.mshape);
		values.put("tcount", medicine.tcount);
		values.put("period", medicine.period);
		values.put("vibrate", medicine.vibrate ? 1 : 0);
		values.put("enabled", medicine.enabled ? 1 : 0);
		values.put("silent", medicine.silent ? 1 : 0);
		values.put("expired", medicine.expired ? 1 : 0);
		values.put("paused", medicine.paused ? 1 : 0);
		
		// mid only selects the row; it is not among the written values.
		Uri uri = ContentUris.withAppendedId(Medicines_URI, medicine.mid);

		int rows = context.getContentResolver().update(uri, values, null, null);
		
		return rows;
	}
	
	
	
	
	/**
	 * 修改时间
	 * 
	 * @param context
	 * @param time
	 * @return
	 */
	public static int updateTiming (Context context ,  Timing time , String where){
		
		ContentValues values = new ContentValues();

		values.put("tmid", time.tmid);
		values.put("hour", time.hour);
		values.put("minutes", time.minutes);
		values.put("count", time.count);
		values.put("posintl", time.posintl);
		
		// No selection arguments are passed, so any values must already be embedded in where. The
		// rows changed are whatever where matches across the whole timing table, not one row
		// addressed by id.
		int rows = context.getContentResolver().update(Timings_URI, values , where ,null);
		
		return rows;
	}
	
	
	
	
	
	/**
	 * 查询 符号 条件的 单个 药品
	 * 
	 * @param context
	 * @param mid
	 * @return
	 */
	public static Medicine getMedicine (Context context , int mid){
		Medicine  medicine  = null ; 
		// The medicine is chosen by mid in a bound selection rather than an appended id. Only the
		// first matching row is read.
		Cursor cursor = context.getContentResolver().query(Medicines_URI, null, " mid = ?", new String[]{mid+""}, null);
		
		if (cursor != null) {
			// medicine stays null when the cursor is null or empty, so callers must check for
			// null.
			if (cursor.moveToFirst()) medicine = new Medicine(cursor);
		}else{
			Log.i("query one  Medicine fail", " 查询 mid对应medicine 游标为空");
		}
		
		if (cursor != null) cursor.close();
		return medicine;
	}

	
	
	
	public static User getUser (Context context , int uid){
		
		User user = null ;
		Cursor c = context.getContentResolver().query(Users_URI, null, " uid = ?", new String[]{uid+""}, null);
		
		// Returns null when no user has this uid or the query returns no cursor.
		if (c != null && c.moveToFirst()) {
			user = new User(c);
		}
		
		if (c != null) c.close();
		
		return user;
	}
	
	
	
	
	/**
	 * 查询 timings 表 中 符合条件 的 所有 记录
	 * 
	 * @param context
	 * @param mid
	 * @return
	 */
	public static ArrayList<Timing>  getTimingsByMid (Context context , int mid){
		
		ArrayList<Timing> iTimings = new ArrayList<Timing>();
		Timing time  ;
		
		// Runs the same query as queryTimings, keyed by a bare mid. No sort order is given, so the
		// list follows the provider's order. The list is empty rather than null when nothing
		// matches.
		Cursor cursor = context.getContentResolver().query(Timings_URI, null, " tmid = ? ", new String[]{mid+""}, null);
		
		if (cursor != null){
			while (cursor.moveToNext()) {
				time = new Timing();
				time._id = 	cursor.getInt(cursor.getColumnIndex("_id"));
				time.tmid = cursor.getInt(cursor.getColumnIndex("tmid"));
				time.hour = cursor.getInt(cursor.getColumnIndex("hour"));
				time.minutes = cursor.getInt(cursor.getColumnIndex("minutes"));
				// count is read as a String, unlike the integer columns around it.
				time.count = cursor.getString(cursor.getColumnIndex("count"));
				time.posintl = cursor.getInt(cursor.getColumnIndex("posintl"));
				
				iTimings.add(time);
			}
		}
		
		if (cursor != null) cursor.close();
		
		return iTimings;
	}
	
	
	
	
	/**
	 * 通过 某一条 药品 信息 得到所有的 时间表的 记录
	 * 
	 * @param context
	 * @param medicine
	 * @return
	 */
	public static ArrayList<Timing> queryTimings (Context context , Medicine medicine) {
		
		ArrayList<Timing> iTimings = new ArrayList<Timing>();
		Timing time  ;
		
		// The medicine's mid is the only field used to match timing rows through tmid.
		Cursor cursor = context.getContentResolver().query(Timings_URI, null, " tmid = ? ", new String[]{medicine.mid+""}, null);
		
		if (cursor != null){
			while (cursor.moveToNext()) {
				time = new Timing();
				time._id = 	cursor.getInt(cursor.getColumnIndex("_id"));
				time.tmid = cursor.getInt(cursor.getColumnIndex("tmid"));
				time.hour = cursor.getInt(cursor.getColumnIndex("hour"));
				time.minutes = cursor.getInt(cursor.getColumnIndex("minutes"));
				time.count = cursor.getString(cursor.getColumnIndex("count"));
				time.posintl = cursor.getInt(cursor.getColumnIndex("posintl"));
				
				iTimings.add(time);
			}
		}else{
			Log.i("query timings fail", " 查询 时间表 游标为空");
		}
		
		if (cursor != null) cursor.close();
		
		return iTimings;
	}
	
	
	
	
	
	/**
	 * 查询所有用户记录
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<User> queryUsers (Context context){
		
		// Null selection and sort fetch every user in provider order. A null cursor yields an
		// empty list.
		Cursor cursor = context.getContentResolver().query(Users_URI, null, null , null, null);
		User user ;
		ArrayList<User> users = new ArrayList<User>();
		
		if(cursor != null){
			
			while(cursor.moveToNext()){
				
				user = new User() ;
				user.uid = cursor.getInt(cursor.getColumnIndex("uid"));
				user.uicon = cursor.getInt(cursor.getColumnIndex("uicon"));
				user.uname = cursor.getString(cursor.getColumnIndex("uname"));
				users.add(user);
			}
		}else {
			Log.i("query users fail", " 查询 用户表 游标为空");
		}
		if (cursor != null) cursor.close();
		return users;
	}
	
	
	
	
	public static ArrayList<Medicine> queryMedicines (Context context , User user) {
		
		ArrayList<Medicine> medicines = new ArrayList<Medicine>();
		Medicine med ;
		// The uid is concatenated into the where text instead of bound as an argument. Being an
		// int, it gives text such as " muid = 3".
		String where = " muid = " + user.uid;
		
		// Sorted by mid descending, so the medicine with the highest mid comes first.
		Cursor cursor = context.getContentResolver().query(Medicines_URI, null, where, null, " mid  desc");
		
		if (cursor != null){
			while (cursor.moveToNext()) {
				med = new Medicine();
				med.mid = cursor.getInt(cursor.getColumnIndex("mid"));
				med.muid = cursor.getInt(cursor.getColumnIndex("muid"));
				med.mname = cursor.getString(cursor.getColumnIndex("mname"));
				med.stime = cursor.getString(cursor.getColumnIndex("stime"));
				med.etime = cursor.getString(cursor.getColumnIndex("etime"));
				med.explain = cursor.getString(cursor.getColumnIndex("explain"));
				med.munit = cursor.getString(cursor.getColumnIndex("munit"));
				med.ptype = cursor.getInt(cursor.getColumnIndex("ptype"));
				med.mshape = cursor.getInt(cursor.getColumnIndex("mshape"));
				med.mcolor = cursor.getInt(cursor.getColumnIndex("mcolor"));
				med.period = cursor.getInt(cursor.getColumnIndex("period"));
				med.tcount = cursor.getInt(cursor.getColumnIndex("tcount"));
				// Reverses the 1/0 encoding used on insert and update, so any stored value other
				// than 1 reads as false.
				med.vibrate = cursor.getInt(cursor.getColumnIndex("vibrate")) == 1;
				med.enabled = cursor.getInt(cursor.getColumnIndex("enabled")) == 1;
				med.silent = cursor.getInt(cursor.getColumnIndex("silent")) == 1;
				med.expired = cursor.getInt(cursor.getColumnIndex("expired")) == 1;
				med.paused = cursor.getInt(cursor.getColumnIndex("paused")) == 1;
				
				medicines.add(med);	
			}
		}else{
			Log.i("query medicines fail", " 查询 药品表 游标为空");
		}
		if (cursor != null) cursor.close();
		
		return medicines ;
	}
	
	
	
	
	/**
	 * 删除 某个 用户 下的所有 药品的 所有时间记录
	 * 
	 * @param context
	 * @param uid
	 * @return 
	 */
	public static int delTimingByUid (Context context , int uid){
		
		// 先通过 uid 得到 所有的 mid
		Cursor cursor = context.getContentResolver().query(Medicines_URI, new String[]{"mid"}, " muid = ? ", new String[]{uid + ""}, null);
		int mid;
		int rows = 0 ;
		// moveToFirst guards the do/while, so an empty or null cursor skips the loop and the
		// method returns 0.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				mid = cursor.getInt(cursor.getColumnIndex("mid"));
				// Each mid gets its own delete call, and the per-medicine counts are summed into
				// the returned total.
				int r = deleteTimingByMid(context, mid);
				rows = rows + r ;
			} while (cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
		
		return rows;
	}
	
	


	
	/**
	 * 查询 当前用户 下的 所有 药品名
	 * 
	 * @param context
	 * @param user
	 * @return
	 */
	public static ArrayList<String>  queryMedicineNames (Context context , User user) {
		
		ArrayList<String> medNames = new ArrayList<String>();
		String where = " muid = " + user.uid;
		String[] projection = {"mname"};
		String mname ;
		
		// Only the mname column is fetched. Duplicate names are kept, and the order is the
		// provider's, since no sort is given.
		Cursor cursor = context.getContentResolver().query(Medicines_URI, projection, where, null, null);
		
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mname = cursor.getString(cursor.getColumnIndex("mname"));
				medNames.add(mname);
			}
		}else{
			Log.i("query medicine`s names fail", " 查询 药品表 游标为空");
		}
		if (cursor != null) cursor.close();
		
		
		// The list is empty when the user has no medicines or the cursor is null.
		return medNames ;
	}
}
