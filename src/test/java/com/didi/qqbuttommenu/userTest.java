/*
 * Robolectric tests of the user tab and the QR scanner it starts. openUserTab resets the login
 * flag, starts the main screen, clicks btn3 and opens the user page. menu and click read and press
 * list rows by their visible titles, with the header row as an empty title at position 0. scanner
 * starts the capture activity from the intent the 二维码 item requested for result and fires
 * surfaceCreated so the preview runs. frame builds camera frames to feed it.
 */
package com.didi.qqbuttommenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class userTest {
	private MainActivity main;
	private user page;
	private ListView lv;
	/**
	 * Recorded when the scanner is started; its request code is passed back to the page's
	 * onActivityResult.
	 */
	private ShadowActivity.IntentForResult request;

	@Before
	public void openUserTab() throws Exception {
		// Logined is static and survives between tests, so it is reset before the activities are
		// created.
		myApp.Logined = false;
		main = MainActivityTest.startMain();
		main.findViewById(R.id.btn3).performClick();
		page = MainActivityTest.openCurrentTab(main, user.class);
		lv = (ListView) page.findViewById(R.id.userMenuList);
	}

	private List<String> menu() {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The header row is read the same way and gives an empty title.
			titles.add(((TextView) adapter.getView(i, null, lv).findViewById(R.id.itemname)).getText().toString());
		}
		return titles;
	}

	private void click(String title) {
		// indexOf gives -1 for a title that is not listed, so callers must name an item that is
		// shown.
		int position = menu().indexOf(title);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
	}

	@Test
	public void loginAddsTheUsersItemsAndLogoutTakesThemAway() {
		assertEquals(Arrays.asList("", "二维码", "项目三", "系统设置"), menu());
		View header = lv.getAdapter().getView(0, null, lv);
		// Logged out, item_0_0 in the header is GONE; clicking item_0_1 logs in, after which it is
		// VISIBLE.
		assertEquals(View.GONE, header.findViewById(R.id.item_0_0).getVisibility());
		header.findViewById(R.id.item_0_1).performClick();

		assertTrue(myApp.Logined);
		// Logging in adds three items: two before 系统设置 and 退出登陆 after it.
		assertEquals(Arrays.asList("", "二维码", "项目三", "基础信息", "实名认证", "系统设置", "退出登陆"), menu());
		assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_0_0).getVisibility());

		click("退出登陆");
		assertFalse(myApp.Logined);
		assertEquals(Arrays.asList("", "二维码", "项目三", "系统设置"), menu());
	}

	@Test
	public void message99DeletesTheUserFileAndClearsTheUser() throws Exception {
		// A user file in the app's private storage, which message 99 must delete.
		FileOutputStream out = page.openFileOutput("userinfo.txt", Activity.MODE_PRIVATE);
		out.write("张三".getBytes("UTF-8"));
		out.close();
		myApp.Logined = true;
		myApp.UserName = "张三";
		myApp.UserPass = "123456";
		// Rebuilding the menu in the logged-in state first lets the last check show that message
		// 99 shrinks it back.
		page.MakeUserMenu();

		page.handler.sendEmptyMessage(99);
		// The message is queued on the main looper, so it is idled before the file and fields are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(page.getFilesDir(), "userinfo.txt").exists());
		assertFalse(myApp.Logined);
		assertEquals("", myApp.UserName);
		assertEquals("", myApp.UserPass);
		assertEquals(Arrays.asList("", "二维码", "项目三", "系统设置"), menu());
	}

	/** Opens the scanner that 二维码 starts, with its preview running. */
	private ActivityController<MipcaActivityCapture> scanner() {
		click("二维码");
		request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), request.intent.getComponent().getClassName());
		ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class,
				request.intent).setup();
		SurfaceView preview = (SurfaceView) controller.get().findViewById(R.id.preview_view);
		// The fake holder is driven by hand: each registered callback gets surfaceCreated, after
		// which the activity has both camera and holder and starts the preview.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertTrue(shadowOf(controller.get().camera).isPreviewing());
		return controller;
	}

	/** A 640x480 NV21 preview frame showing the QR code of text, or nothing. */
	private static byte[] frame(String text) throws Exception {
		// NV21 layout: 640*480 = 307200 luminance bytes, then 153600 bytes of interleaved chroma,
		// 460800 in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// Luminance 255 makes the whole frame white.
		Arrays.fill(frame, (byte) 255);
		// Chroma 128 is neutral, so the colour bytes add no tint.
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		if (text != null) {
			// The 300x300 code is placed at x 170 to 469 and y 90 to 389, centring it: (640-300)/2
			// = 170 and (480-300)/2 = 90.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (code.get(x, y)) {
						// Only luminance bytes are written; each dark module becomes 0, black on
						// white.
						frame[(y + 90) * 640 + x + 170] = 0;
					}
				}
			}
		}
		return frame;
	}

	@Test
	public void aScannedCodeReachesTheUserTabAsAToast() throws Exception {
		ActivityController<MipcaActivityCapture> controller = scanner();
		MipcaActivityCapture capture = controller.get();

		// An empty frame decodes nothing, so the scanner keeps running.
		shadowOf(capture.camera).invokePreviewCallback(frame(null));
		assertFalse(capture.isFinishing());
		shadowOf(capture.camera).invokePreviewCallback(frame("http://map.jobmap.example/zp?id=8"));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// Kept in a local because onPause sets the field to null.
		android.hardware.Camera camera = capture.camera;
		controller.pause();
		// Pausing must release the camera.
		assertTrue(shadowOf(camera).isReleased());

		// The result is handed to the user page by hand with the recorded request code, and the
		// page shows the text as a toast.
		page.onActivityResult(request.requestCode, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("http://map.jobmap.example/zp?id=8", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheScannerByBackShowsNothing() throws Exception {
		MipcaActivityCapture capture = scanner().get();
		// Back finishes without setResult, so the page gets RESULT_CANCELED with null data and
		// shows no toast.
		capture.onBackPressed();
		assertTrue(capture.isFinishing());
		page.onActivityResult(request.requestCode, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertNull(ShadowToast.getLatestToast());
	}
}
