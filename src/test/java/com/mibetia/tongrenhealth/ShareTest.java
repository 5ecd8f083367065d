/*
 * Checks sharing from the medicine list: long press the first row, tap Share, then pick sharing to
 * moments, and also that no share dialog opens without a network. startMain reaches the main
 * screen through the first-start steps, waits for the two default medicines, and swaps the
 * activity's private api field for an IWXAPI that only records requests in sent. longPressAndShare
 * needs startMain first, since it uses list and main.
 */
package com.mibetia.tongrenhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.mibetia.entity.Medicine;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendImageReq;

/** 分享：首次启动后长按药品 -> 分享 -> 分享到朋友圈；无网络时不弹分享框 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Requests received by the replacement api, in the order they were sent.
	 */
	private final List<SendImageReq> sent = new ArrayList<SendImageReq>();
	private MainActivity main;
	private ListView list;

	/** 首次启动进入主界面，等默认药品显示，换上记录请求的微信接口 */
	private void startMain() throws Exception {
		main = AppSteps.firstStart(null).get();
		list = (ListView) main.findViewById(R.id.med_listView);
		// The list fills asynchronously; 500 rounds of 20 ms cap the wait at 10 seconds.
		for (int i = 0; i < 500 && list.getAdapter().getCount() < 2; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, list.getAdapter().getCount());
		// The field is replaced by name after setup; sendReq records the request and reports
		// success instead of sending anything.
		ReflectionHelpers.setField(main, "api", new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(SendImageReq req) {
				sent.add(req);
				return true;
			}
		});
	}

	/** 长按第一行药品，点“分享”，返回操作框 */
	private AlertDialog longPressAndShare() {
		// Calls the listener directly with position 0 and id 0, using the first child row as the
		// view, instead of faking a touch.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog action = ShadowAlertDialog.getLatestAlertDialog();
		// The Share button lives in the dialog's own content view, so it is looked up through the
		// dialog's window.
		action.getWindow().findViewById(R.id.med_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return action;
	}

	@Test
	public void shareToMomentsSendsTintedPicture() throws Exception {
		startMain();
		AlertDialog action = longPressAndShare();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		// A different latest dialog shows that Share opened a second dialog.
		assertNotSame(action, share);
		// Item 1 is the moments choice; the SCENE_TIMELINE check below confirms it.
		shadowOf(share).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, sent.size());
		SendImageReq req = sent.get(0);
		assertEquals(SendImageReq.SCENE_TIMELINE, req.scene);
		Medicine m = (Medicine) list.getAdapter().getItem(0);
		Bitmap img = BitmapFactory.decodeByteArray(req.imageData, 0, req.imageData.length);
		Bitmap shape = BitmapFactory.decodeResource(main.getResources(), m.mshape);
		// Same width as the medicine's shape resource, centre pixel in the medicine's colour, and
		// a corner alpha (top 8 bits) of 0 show the shape was tinted and its transparent edge
		// kept.
		assertEquals(shape.getWidth(), img.getWidth());
		assertEquals(main.getResources().getColor(m.mcolor), img.getPixel(img.getWidth() / 2, img.getHeight() / 2));
		assertEquals(0, img.getPixel(0, 0) >>> 24);
	}

	@Test
	public void noNetworkNoShareDialog() throws Exception {
		startMain();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a disconnected Wi-Fi network as the active one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		AlertDialog action = longPressAndShare();
		// The latest dialog is still the action dialog, so tapping Share opened nothing new.
		assertSame(action, ShadowAlertDialog.getLatestAlertDialog());
	}
}
