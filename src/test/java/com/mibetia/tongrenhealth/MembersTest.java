/*
 * Robolectric test of the member screen: adding a member through its dialog, editing by tap, and
 * deleting by sliding a row open, each checked against the provider. Touches are sent as real
 * down, move and up events to the list. settle() advances the clock 500 ms after each step so
 * posted UI work and async results finish. A default user is stored in preferences first, because
 * deleting that user must be refused.
 */
package com.mibetia.tongrenhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelio.clock.Consts;
import com.mibetia.entity.Medicine;
import com.mibetia.entity.Timing;
import com.mibetia.entity.User;
import com.mibetia.provider.ProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {

	/**
	 * Application context; list holds the member ListView that touch() sends its events to.
	 */
	private Context app = RuntimeEnvironment.getApplication();
	private ListView list;

	/** 成员：添加（空名被拒）、点按修改、滑开删除；默认用户不可删，删掉的成员连同药品和服药时间一起删除 */
	@Test
	public void addEditAndSlideToDeleteMembers() {
		// Async tasks run inline on the calling thread; only their results are delivered through
		// the main looper.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable r) {
				r.run();
			}
		});
		// Inserts the first user and records its id under default_user_id, which is how the screen
		// knows to refuse deleting it.
		int meId = (int) ContentUris.parseId(ProviderManager.insertUser(app, new User("我", R.drawable.default_header)));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("default_user_id", meId).commit();
		AddUserActivity a = Robolectric.buildActivity(AddUserActivity.class).setup().get();
		list = (ListView) a.findViewById(R.id.user_list);
		settle();

		a.findViewById(R.id.nsa).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText name = (EditText) d.findViewById(R.id.name_et);
		// Confirming with an empty name sets an error on the field and keeps the dialog open.
		d.findViewById(R.id.positiveButton).performClick();
		assertTrue(d.isShowing());
		assertEquals("请输入成员名", name.getError().toString());
		((Gallery) d.findViewById(R.id.avatars_gallary)).setSelection(2);
		settle();
		name.setText("小明");
		d.findViewById(R.id.positiveButton).performClick();
		settle();
		assertFalse(d.isShowing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The new member comes second in query order, after the default user.
		User added = ProviderManager.queryUsers(app).get(1);
		assertEquals("小明", added.uname);
		assertEquals(Consts.ImgRes.avatars_selected[2], added.uicon);

		// 点按该行打开修改对话框
		touch(1, list.getWidth() / 2, list.getWidth() / 2);
		d = ShadowDialog.getLatestDialog();
		name = (EditText) d.findViewById(R.id.name_et);
		assertTrue(d.isShowing());
		assertEquals("小明", name.getText().toString());
		name.setText("小红");
		d.findViewById(R.id.positiveButton).performClick();
		settle();
		assertEquals("小红", ProviderManager.getUser(app, added.uid).uname);
		// The row's label is refreshed along with the record.
		assertEquals("小红", ((TextView) list.getChildAt(1).findViewById(R.id.uname)).getText().toString());

		// A medicine with one timing for this member, to show both are removed when the member is
		// deleted.
		int mid = (int) ContentUris.parseId(ProviderManager.insertMedicine(app, new Medicine(added.uid, "药", "", "",
				"饭前", "水蜜丸", 1, 0, 10, 0, 0, true, true, false, false, false)));
		ProviderManager.insertTime(app, new Timing(mid, "1", 8, 0, 0));

		// 横向拖动滑开行，不会打开修改对话框；默认用户删除被拒
		touch(0, list.getWidth() - 5, 5);
		// A horizontal drag slides the row and does not open the edit dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View holder = list.getChildAt(0).findViewById(R.id.holder);
		assertTrue(holder.getWidth() > 0);
		// The row is scrolled left by exactly the width of its hidden delete area, which brings
		// that area into view.
		assertEquals(holder.getWidth(), list.getChildAt(0).getScrollX());
		holder.performClick();
		settle();
		assertEquals("默认用户不可删除", ShadowToast.getTextOfLatestToast());

		// Sliding row 1 open brings row 0 back to scroll 0.
		touch(1, list.getWidth() - 5, 5);
		assertEquals(0, list.getChildAt(0).getScrollX());
		list.getChildAt(1).findViewById(R.id.holder).performClick();
		settle();
		// The member, the medicine and its timing are gone, and only the default user remains.
		ArrayList<User> users = ProviderManager.queryUsers(app);
		assertEquals(1, users.size());
		assertEquals(meId, users.get(0).uid);
		assertEquals(1, list.getChildCount());
		assertTrue(ProviderManager.queryMedicines(app, added).isEmpty());
		assertTrue(ProviderManager.getTimingsByMid(app, mid).isEmpty());
	}

	/** 在第 row 行从 fromX 按下，移到 toX 抬起（两者相同即点按） */
	private void touch(int row, int fromX, int toX) {
		View v = list.getChildAt(row);
		// getTop is in the list's coordinates, the same ones dispatchTouchEvent on the list
		// expects; events are 10 ms apart at the row's vertical centre.
		int y = v.getTop() + v.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
		settle();
	}

	private void settle() {
		// Advances the clock 500 ms, running everything posted to become due in that time, such as
		// the row's slide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
