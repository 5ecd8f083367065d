/*
 * Exercises DBManager and ProviderManager on the same application database: users, medicines and
 * dose times are added, changed, listed and deleted, and changes made through one are read back
 * through the other. The second test checks that a timing row is addressed by its own _id, not by
 * its medicine id.
 */
package com.mibetia.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;

import com.mibetia.entity.Medicine;
import com.mibetia.entity.Timing;
import com.mibetia.entity.User;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DBManager对应用数据库的增删改查 */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	@Test
	public void usersMedicinesAndTimesAddChangeListDelete() {
		Application app = RuntimeEnvironment.getApplication();
		DBManager db = DBManager.getInstance(app);

		User u = new User("妈妈", 3);
		// The id returned by addUser is stored as uid so later updates and lookups find this row.
		u.uid = (int) db.addUser(u);
		User other = new User("爸爸", 4);
		other.uid = (int) db.addUser(other);
		assertEquals(u.uid, db.getUid("妈妈"));
		u.uname = "奶奶";
		assertEquals(1, db.updateUser(u));
		// 同一数据库：应用的ContentProvider读得到
		assertEquals("奶奶", ProviderManager.getUser(app, u.uid).uname);
		// Expects no users before the test, so only the two added here are listed.
		assertEquals(2, db.getUserList().size());

		Medicine m = new Medicine(u.uid, "钙片", "2024年12月30日", "2025年01月02日", "饭后", "片",
				1, 1, 20, 2, 3, true, true, false, false, false);
		m.mid = (int) db.addMedicine(m);
		Medicine n = new Medicine(other.uid, "感冒药", "2024年12月30日", "2025年01月02日", "饭前",
				"冲剂(g)", 1, 0, 10, 1, 1, false, true, false, false, false);
		// n belongs to the other user and its id is not kept; it checks that getMedicines(u)
		// filters by user while getMedicines() lists both.
		db.insertMedicine(n);
		m.mname = "钙尔奇";
		m.period = 2;
		assertEquals(1, db.updateMedicine(m));
		ArrayList<Medicine> mine = db.getMedicines(u);
		assertEquals(1, mine.size());
		assertEquals("钙尔奇", mine.get(0).mname);
		assertEquals(2, mine.get(0).period);
		assertTrue(mine.get(0).vibrate);
		assertEquals(2, db.getMedicines().size());
		assertEquals("钙尔奇", ProviderManager.getMedicine(app, m.mid).mname);

		Timing t = new Timing(m.mid, "2", 8, 30, 4);
		db.addTime(t);
		db.addTime(new Timing(m.mid, "1", 20, 0, 14));
		t.count = "3";
		assertEquals(1, db.updateTime(t));
		// Assumes the 08:30 timing is the first row returned for this medicine.
		assertEquals("3", db.getTimings(m.mid).get(0).count);
		assertEquals(1, db.deleteTime(t));
		ArrayList<Timing> left = ProviderManager.getTimingsByMid(app, m.mid);
		assertEquals(1, left.size());
		assertEquals(20, left.get(0).hour);

		assertEquals(1, db.deleteMedicine(m));
		assertEquals(1, db.getMedicines().size());
		assertEquals(1, db.deleteUser(u));
		// Deleting u leaves only the other user, as read through the provider.
		assertEquals(1, ProviderManager.queryUsers(app).size());
	}

	@Test
	public void timeRowsAreChangedAndDeletedByTheirOwnId() {
		Application app = RuntimeEnvironment.getApplication();
		Timing t = new Timing(7, "1", 8, 0, 4);
		// The new row's id is parsed from the URI that insertTime returns.
		int id = (int) ContentUris.parseId(ProviderManager.insertTime(app, t));
		ProviderManager.insertTime(app, new Timing(7, "1", 20, 0, 14));
		t.count = "2";
		assertEquals(1, ProviderManager.updateTiming(app, t, "_id = " + id));
		ArrayList<Timing> tms = ProviderManager.getTimingsByMid(app, 7);
		// The index assertions expect the 08:00 row before the 20:00 row.
		assertEquals("2", tms.get(0).count);
		assertEquals("1", tms.get(1).count);

		// time/id 指这一行，不是 mid 等于 id 的药品的服药时间
		ProviderManager.insertTime(app, new Timing(id, "1", 9, 0, 3));
		ContentValues v = new ContentValues();
		v.put("count", "3");
		// The update through the item URI for id changes only the 08:00 row of medicine 7; the row
		// stored under medicine id keeps count "1", as the last assertion checks.
		assertEquals(1, app.getContentResolver().update(
				ContentUris.withAppendedId(ProviderManager.Timings_URI, id), v, null, null));
		assertEquals("3", ProviderManager.getTimingsByMid(app, 7).get(0).count);
		assertEquals(1, ProviderManager.deleteTiming(app, id, null, null));
		tms = ProviderManager.getTimingsByMid(app, 7);
		assertEquals(1, tms.size());
		assertEquals(20, tms.get(0).hour);
		assertEquals("1", ProviderManager.getTimingsByMid(app, id).get(0).count);
	}
}
