/*
 * Robolectric tests of the JavaScript bridge that tab pages register under the name "app".
 * startTabs launches the tab screen and opens the map page as tab 0's child. bridgeOfTab switches
 * to another tab, starts its page and takes the bridge back out of the page's WebView, so each
 * test calls the bridge as page script would. nextStarted reads outgoing intents one at a time
 * from the application's started-activity queue.
 */
package com.didi.qqbuttommenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.android.internal.telephony.ISms;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JSCallClassTest {
	private MainActivity main;
	private Page1 map;

	/** The device's media provider, which turns the camera's file:// output into a content Uri. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static so the test can read the last call argument without a reference to the instance
		 * Robolectric creates.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle answer = new Bundle();
			// Every call gets the same content Uri under EXTRA_STREAM, whatever the method name.
			answer.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return answer;
		}

		/**
		 * The remaining provider operations return null, 0 or true and store nothing.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	@Before
	public void startTabs() throws Exception {
		main = MainActivityTest.startMain();
		map = MainActivityTest.openCurrentTab(main, Page1.class);
	}

	private JSCallClass bridgeOfTab(int tab, Class<? extends TabPages> page) {
		// The tab must be current before openCurrentTab, which asserts that the current tab's
		// intent names the expected page class.
		main.getTabHost().setCurrentTab(tab);
		WebView webView = (WebView) MainActivityTest.openCurrentTab(main, page).findViewById(R.id.webView1);
		// Reads the object the page registered under "app"; null if the page registered none.
		return (JSCallClass) shadowOf(webView).getJavascriptInterface("app");
	}

	private static Intent nextStarted() {
		// Removes and returns the oldest unread intent, or null when none is left, so successive
		// calls walk the intents in order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/* A page in a tab finishes its parent too; Robolectric's finish() marks only the page. */
	@Test
	public void closeFinishesThePage() {
		((JSCallClass) shadowOf(map.webView).getJavascriptInterface("app")).close();
		assertTrue(map.isFinishing());
	}

	@Test
	public void getPhotoStartsTheCameraAndGetPhotoBookTheGallery() {
		// Registering under the "media" authority routes the bridge's provider call here, where
		// the scanned path is recorded.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		JSCallClass app = bridgeOfTab(4, Page4.class);
		app.GetPhoto();
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The path is also the failure message, so a wrong path is printed if the check fails.
		assertTrue(MediaProvider.scanned, MediaProvider.scanned.endsWith("/temp.jpg"));

		app.GetPhotoBook();
		Intent gallery = nextStarted();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals("image/*", gallery.getType());
	}

	@Test
	public void callTelCallsANumberAndNothingWhenBlank() {
		JSCallClass app = bridgeOfTab(5, Page5.class);
		// A number that is only whitespace must start no activity.
		app.CallTel(" ");
		assertNull(nextStarted());
		app.CallTel("13800138000");
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800138000", call.getDataString());
	}

	private static AlertDialog confirm(JSCallClass app, String tel, String msg) {
		app.SendSMS(tel, msg);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("短信发送确认", shadowOf(dialog).getTitle());
		return dialog;
	}

	@Test
	public void sendSmsSendsOnlyAfterConfirmingAnElevenDigitNumber() {
		// the phone's SMS service, which the SmsManager asks for its subscription before dividing a message
		TelephonyManager.disableServiceHandleCaching();
		// createNullProxy answers every ISms method with null or a default, which is enough for
		// SmsManager to find a subscription and divide messages.
		ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createNullProxy(ISms.class));
		JSCallClass app = bridgeOfTab(6, Page6.class);
		confirm(app, "13800138000", "取消了").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Dialog button clicks are handled through the main looper, so it is idled before checking
		// whether anything was sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());

		confirm(app, "13800138000", "面试通知").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13800138000", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		// A short message is sent as a one-part list, so its toString is the text in brackets.
		assertEquals("[面试通知]", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().toString());

		String longMsg = "";
		// Each pass adds a 16-character sentence; the length goes 16, 32, 48, 64, 80 and stops at
		// 80, over the 70-character single-message limit for non-GSM text, forcing several parts.
		while (longMsg.length() <= 70)
			longMsg += "明天上午九点到人才市场三楼面试。";
		confirm(app, "13800138000", longMsg).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> parts = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts();
		assertTrue(parts.size() > 1);
		// Joining the parts must give back the exact text, so the split neither drops nor repeats
		// characters.
		assertEquals(longMsg, String.join("", parts));

		// Cleared so the null check below shows that the rejected number sent nothing, rather than
		// seeing the earlier message.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		// A five-digit number fails the eleven-digit rule: a toast names it and no confirmation
		// dialog is showing.
		app.SendSMS("12345", "面试通知");
		assertEquals("无法发送信息至[12345]！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
	}

	@Test
	public void testCallReturnsTheLastFix() {
		// The fix reaches myApp's lat and lng; TestCall returns them joined by a comma.
		MainActivityTest.setLocation(30.5, 114.25);
		assertEquals("30.5,114.25", bridgeOfTab(1, Page2.class).TestCall());
	}

	@Test
	public void gotoMapSwitchesToTheMapTabAndCallsThePage() {
		JSCallClass app = bridgeOfTab(5, Page5.class);
		app.GotoMap("30.5", "114.25");
		// The looper is idled because the tab switch and page call run through a posted message;
		// the resulting URL quotes each argument.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertEquals("javascript:GotoMap('30.5','114.25')", shadowOf(map.webView).getLastLoadedUrl());
	}
}
