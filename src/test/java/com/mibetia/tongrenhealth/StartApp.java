/*
 * Runs the app for a manual look rather than a check: it starts MakerServer, points the three
 * server properties at it, starts the launcher activity as the system would, follows it to
 * MainActivity, prints the users and medicine rows, and saves a screenshot. NATIVE graphics mode
 * makes drawing into a Bitmap produce real pixels. Nothing is asserted, so only an exception fails
 * the run. The server is stopped in finally, but the properties are left pointing at it.
 */
package com.mibetia.tongrenhealth;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetia.entity.Medicine;
import com.mibetia.entity.User;
import com.mibetia.stubserver.MakerServer;

/**
 * 启动命令（mvn test -Dtest=StartApp）：启动厂家服务器的替代，把服务器设置指向它，
 * 从启动器意图打开 LoadingActivity，等它转到 MainActivity，打印主界面并截图到 target/main-screen.png。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MakerServer server = new MakerServer();
		String base = server.start();
		System.setProperty("clinic.server", base);
		System.setProperty("health.server", base);
		System.setProperty("pillclock.server", base);
		try {
			// A launcher intent limited to this app's package, like the one the home screen sends.
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// Takes the first matching activity; get(0) throws if the manifest declares no
			// launcher.
			ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
			// The launcher class is loaded by the name in the manifest, so the run follows
			// whatever activity is declared there.
			Class<?> launcher = Class.forName(ri.activityInfo.name);
			android.app.Activity loading = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch).setup().get();
			// Advances the paused main looper clock by one second, so delayed messages posted
			// during setup, such as the move to the main screen, get run.
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			// Robolectric records the started intent without starting the activity, so
			// MainActivity is built from that intent, extras included.
			Intent next = shadowOf(loading).getNextStartedActivity();
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			ListView list = (ListView) main.findViewById(R.id.med_listView);
			// Waits up to 6 seconds (300 x 20 ms) for the first medicine; if none arrive it prints
			// an empty list.
			for (int i = 0; i < 300 && list.getAdapter().getCount() == 0; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("== " + main.getClass().getSimpleName() + " ==");
			android.widget.Gallery heads = (android.widget.Gallery) main.findViewById(R.id.ume_headers);
			for (int i = 0; i < heads.getAdapter().getCount(); i++) {
				System.out.println("用户: " + ((User) heads.getAdapter().getItem(i)).uname);
			}
			System.out.println("当前用户: " + ((TextView) main.findViewById(R.id.ume_urs)).getText());
			// Only rows that were laid out are printed; child i matches adapter item i because the
			// list is scrolled to the top after setup.
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				Medicine m = (Medicine) list.getAdapter().getItem(i);
				System.out.println("药品: " + m.mname + " | " + text(row, R.id.med_days) + " | "
						+ text(row, R.id.med_timer) + " | " + text(row, R.id.med_count) + " | " + text(row, R.id.med_desc));
			}
			View root = main.getWindow().getDecorView();
			// Uses the decor view's size after layout; a zero width or height would make
			// createBitmap throw.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			// A relative path, resolved against the working directory, which for mvn is the
			// project folder.
			File png = new File("target/main-screen.png");
			FileOutputStream out = new FileOutputStream(png);
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("截图: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static CharSequence text(View row, int id) {
		// Assumes the view with this id is a TextView.
		return ((TextView) row.findViewById(id)).getText();
	}
}
