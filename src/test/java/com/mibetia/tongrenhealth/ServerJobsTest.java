/*
 * Checks the two jobs that talk to the maker server: the version check and update offered at first
 * start, and the splash image that DownloadLogoService fetches and LoadingActivity later shows.
 * Each test starts a MakerServer on a free local port and points clinic.server and
 * pillclock.server at it. tearDown puts back the values read when the test instance was built. The
 * app does this work off the main thread, so await polls a Check while draining the main looper,
 * and settle waits a fixed time after the server has already answered.
 */
package com.mibetia.tongrenhealth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.mibetia.service.DownloadLogoService;
import com.mibetia.stubserver.MakerServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** 与厂家服务器(替身)交互的两项工作:版本检查与更新、启动图 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	private MakerServer server;
	/**
	 * Read when JUnit builds the test instance, which happens before setUp overwrites the
	 * properties, so tearDown restores the earlier values.
	 */
	private final String clinic = System.getProperty("clinic.server"), pillclock = System.getProperty("pillclock.server");

	@Before
	public void setUp() throws Exception {
		server = new MakerServer();
		String base = server.start();
		System.setProperty("clinic.server", base);
		// Both properties get the same base URL, because one MakerServer answers both the
		// splash-image GET and the checkcode SOAP POST.
		System.setProperty("pillclock.server", base);
	}

	/** 还原为 pom 中指向本机的设置 */
	@After
	public void tearDown() {
		server.stop();
		System.setProperty("clinic.server", clinic);
		System.setProperty("pillclock.server", pillclock);
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndRefusedWhenNotSignedLikeTheApp() throws Exception {
		// Reports external storage as mounted for the download step; the end of the test checks
		// that directory for updata.apk.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 不是按本应用签名的 apk
		byte[] apk = new byte[5000];
		// MakerServer answers checkcode with intro/apkurl JSON only when 1.0.1 compares newer than
		// the code the app sends, so the dialog awaited below depends on that.
		server.addVersion("1.0.1", "修复了提醒不响的问题", "health-1.0.1.apk", apk);
		// The version check runs in the background after start, so the dialog has to be polled for
		// rather than read at once.
		MainActivity main = AppSteps.firstStart(null).get();
		await(new Check() {
			public boolean ok() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog text is the intro field of the server's JSON.
		assertEquals("修复了提醒不响的问题", shadowOf(dialog).getMessage().toString());

		// Confirming starts the download; idling the looper lets the progress dialog be shown
		// before it is read as the latest dialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		await(new Check() {
			public boolean ok() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// Five thousand zero bytes are not an apk signed like the app, so the download finishes
		// but the update is refused with this toast.
		assertEquals("下载新版本失败", ShadowToast.getTextOfLatestToast());
		// MakerServer counts each GET by path, so exactly one fetch means no retry happened.
		assertEquals(1, server.asked("/apk/health-1.0.1.apk"));
		// Max and progress both equal 5000, so the refusal came after a complete download, not
		// from a broken transfer.
		assertEquals(apk.length, pd.getMax());
		assertEquals(apk.length, pd.getProgress());
		// After the refusal the progress dialog is gone, the saved apk is deleted and no installer
		// activity was started.
		assertFalse(pd.isShowing());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "updata.apk").exists());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void noNewerVersionShowsNoDialog() throws Exception {
		// Replies stay "20000" unless 1.0 compares newer than the app's code; the test expects no
		// dialog for this case.
		server.addVersion("1.0", "当前版本", "health-1.0.apk", new byte[10]);
		AppSteps.firstStart(null).get();
		await(new Check() {
			public boolean ok() {
				// An absence cannot be awaited, so the test waits until checkcode was asked once,
				// then settles so the reply is handled before asserting.
				return server.asked("checkcode") == 1;
			}
		});
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void splashImageFromServerIsStoredAndShownOnNextStart() throws Exception {
		// The service stores the downloaded splash path under imagePath here; the empty default
		// stands for nothing stored.
		final SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("defaultImage",
				Context.MODE_PRIVATE);
		// 服务器回了别的代码:什么也不存,也不出错
		final HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A second server answers every request with 200 and an unexpected code, to show the
		// service stores nothing for such a reply.
		busy.createContext("/", new HttpHandler() {
			public void handle(HttpExchange e) throws IOException {
				// The declared length of 5 matches the five bytes of the body.
				e.sendResponseHeaders(200, 5);
				e.getResponseBody().write("40001".getBytes());
				e.close();
			}
		});
		busy.start();
		String base = System.getProperty("clinic.server");
		// Only clinic.server is redirected; base keeps MakerServer's URL so it can be restored
		// afterwards.
		System.setProperty("clinic.server", "http://127.0.0.1:" + busy.getAddress().getPort() + "/");
		startLoadingAndService();
		// There is no request count to wait on here, so only the fixed settle delay is given.
		settle();
		busy.stop(0);
		assertEquals("", sp.getString("imagePath", ""));
		System.setProperty("clinic.server", base);

		// 服务器还没有启动图:什么也不存
		startLoadingAndService();
		// No image has been added yet, so MakerServer answers OPEN_IMG with "20000".
		await(new Check() {
			public boolean ok() {
				return server.asked(MakerServer.OPEN_IMG) == 1;
			}
		});
		settle();
		assertEquals("", sp.getString("imagePath", ""));

		// A 3x2 PNG lets the bitmap shown later be identified by its size.
		byte[] png = png(3, 2);
		// addImage makes upload/open_0101.png the newest image, and OPEN_IMG then answers with
		// that path.
		server.addImage("open_0101.png", png);
		startLoadingAndService();
		await(new Check() {
			public boolean ok() {
				return !sp.getString("imagePath", "").equals("");
			}
		});
		String path = sp.getString("imagePath", "");
		// The service saves the file under health/ in external storage, keeping the file name from
		// the server path.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "health/open_0101.png").getPath(), path);
		// Byte-for-byte equal, so the file is stored as downloaded, not re-encoded.
		assertArrayEquals(png, Files.readAllBytes(new File(path).toPath()));

		// A new LoadingActivity reads imagePath at setup; the 3x2 size proves it shows the stored
		// file.
		LoadingActivity third = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Drawable shown = ((ImageView) third.findViewById(R.id.imageView1)).getDrawable();
		assertTrue(shown instanceof BitmapDrawable);
		Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
	}

	/** 启动启动界面,并运行它启动的 DownloadLogoService */
	private LoadingActivity startLoadingAndService() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Robolectric only records started services, so the test takes the recorded intent and
		// runs the service itself; getNextStartedService also removes that intent from the record.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadLogoService.class.getName(), service.getComponent().getClassName());
		// startCommand is what makes the service do its work; the arguments are flags 0 and start
		// id 1.
		Robolectric.buildService(DownloadLogoService.class, service).create().startCommand(0, 1);
		return loading;
	}

	/**
	 * A condition that await polls until it holds.
	 */
	private interface Check {
		boolean ok();
	}

	/** 一边处理主线程消息一边等待,最多 10 秒 */
	private static void await(Check check) throws InterruptedException {
		// 200 tries of 50 ms make the 10 second limit; idling after each sleep runs the callbacks
		// that background threads posted to the main looper.
		for (int i = 0; i < 200 && !check.ok(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more so that a timeout fails the test instead of passing silently.
		assertTrue(check.ok());
	}

	/** 服务器已回答后,再给客户端片刻处理回复 */
	private static void settle() throws InterruptedException {
		// Ten rounds of 50 ms give the client half a second, with no condition to end sooner.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A fresh TYPE_INT_RGB image is all black; only its size matters to the tests.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
