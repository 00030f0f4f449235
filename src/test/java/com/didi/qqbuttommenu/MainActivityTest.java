/*
 * Robolectric tests of the main tab screen, plus helpers the other test classes share. launch
 * resolves the package's launcher activity and sets it up, and startMain casts it to MainActivity.
 * openCurrentTab does what a TabHost does for the current tab: it builds the page from the tab's
 * intent and gives it the tab screen as parent. This is what lets pages forward Back and lets
 * myApp's handler reach the TabActivity. setLocation pushes a GPS fix and idles the main looper so
 * listeners have run before it returns.
 */
package com.didi.qqbuttommenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the activity that the launcher starts. */
	static ActivityController<? extends Activity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is looked up by name, so the tests follow whichever activity the manifest
		// marks as launcher.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		// setup drives create, start, postCreate, resume and visible, so the controller holds a
		// fully started activity.
		return Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup();
	}

	static MainActivity startMain() throws Exception {
		// Fails with a ClassCastException unless the launcher activity is MainActivity.
		return (MainActivity) launch().get();
	}

	/** Does the host's part of the tab screen: starts the current tab's page as its child. */
	static <T extends Activity> T openCurrentTab(TabActivity tabs, Class<T> page) {
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// Stops a caller from opening the wrong page when its expected class and the current tab
		// disagree.
		assertEquals(page.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(page, intent);
		// The parent is set before setup, so the page's onCreate and later Back presses already
		// see the tab screen through getParent.
		shadowOf(controller.get()).setParent(tabs);
		return controller.setup().get();
	}

	static void setLocation(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		// Both timestamps are filled in so the fix is a complete Location.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).simulateLocation(location);
		// Listener callbacks run on the main looper, so idling it makes myApp's lat and lng
		// current before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsOnTheMapTabAndFollowsTheLocationUntilDestroyed() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		TabHost tabHost = ((MainActivity) controller.get()).getTabHost();
		// Tab tags run from "1" to "7" and map in order to these seven page classes; index i
		// checks tag i + 1.
		Class<?>[] pages = { Page1.class, Page2.class, Page3.class, user.class, Page4.class, Page5.class, Page6.class };
		for (int i = 0; i < pages.length; i++) {
			assertEquals(pages[i].getName(), shadowOf(shadowOf(tabHost).getSpecByTag(String.valueOf(i + 1)))
					.getContentAsIntent().getComponent().getClassName());
		}
		// The screen opens on tab 0, the map page.
		assertEquals(0, tabHost.getCurrentTab());

		setLocation(30.5, 114.3);
		assertEquals(30.5, myApp.getInstance().lat, 0);
		assertEquals(114.3, myApp.getInstance().lng, 0);

		Robolectric.buildActivity(ButtomMenuActivity.class).setup().destroy();
		controller.pause().stop().destroy();
		// After both activities are destroyed, the fix 1,2 must not reach myApp, so lat stays
		// 30.5, which shows the updates were removed.
		setLocation(1, 2);
		assertEquals(30.5, myApp.getInstance().lat, 0);
	}

	@Test
	public void bottomMenuSwitchesToTheFirstFourTabs() throws Exception {
		MainActivity main = startMain();
		int[] buttons = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn0 };
		// btn1, btn2, btn3 and btn0 select tabs 1, 2, 3 and 0; btn0 comes last so its switch back
		// to tab 0 is seen, not the start state.
		int[] tabs = { 1, 2, 3, 0 };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(tabs[i], main.getTabHost().getCurrentTab());
		}
	}

	private static int imageRes(MainActivity main) {
		// Returns the resource the plus button's image was created from, telling which icon is
		// shown.
		return shadowOf(((ImageView) main.findViewById(R.id.image1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void plusPopupOpensTheOtherTabsAndClosesOnAnOutsideTouch() throws Exception {
		MainActivity main = startMain();
		int[] buttons = { R.id.btn4, R.id.btn5, R.id.btn6 };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(R.id.btn_ck).performClick();
			PopupWindow popup = main.popup;
			assertTrue(popup.isShowing());
			// While the popup is open the plus button shows toolbar_plusback, and toolbar_plus
			// again once it closes.
			assertEquals(R.drawable.toolbar_plusback, imageRes(main));
			popup.getContentView().findViewById(buttons[i]).performClick();
			// Popup buttons btn4, btn5 and btn6 select tabs 4 + i, i.e. 4, 5 and 6.
			assertEquals(4 + i, main.getTabHost().getCurrentTab());
			assertFalse(popup.isShowing());
			assertEquals(R.drawable.toolbar_plus, imageRes(main));
		}

		main.findViewById(R.id.btn_ck).performClick();
		// ACTION_OUTSIDE at (-10,-10) is a touch beyond the popup; its root view must consume it
		// and dismiss the popup.
		MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0);
		assertTrue(main.popup.getContentView().getRootView().dispatchTouchEvent(outside));
		assertFalse(main.popup.isShowing());
		assertEquals(R.drawable.toolbar_plus, imageRes(main));
		// The outside touch changes no tab, so tab 6 from the last loop pass remains.
		assertEquals(6, main.getTabHost().getCurrentTab());
	}

	@Test
	public void backTwiceWithinHalfASecondExits() throws Exception {
		MainActivity main = startMain();
		// The first Back only shows the exit hint toast.
		main.onBackPressed();
		assertEquals("连续两次按返回键退出！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second Back right away falls inside the half-second window and finishes the screen.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aBackAfterHalfASecondOnlyToastsAgainAndAPageBackCounts() throws Exception {
		MainActivity main = startMain();
		Page1 page = openCurrentTab(main, Page1.class);
		page.onBackPressed();
		// Back from the page is forwarded through TabPages to the tab screen, so it counts toward
		// the same two-press rule.
		assertEquals(1, ShadowToast.shownToastCount());
		// 800 ms is past the 500 ms window, so the next press starts a new window and toasts again
		// instead of exiting.
		Thread.sleep(800);
		page.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// This press comes right after the second one, inside its window, so the screen finishes.
		page.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void longPressOnTheMapButtonReloadsTheMapOnlyOnTheMapTab() throws Exception {
		MainActivity main = startMain();
		Page1 page = openCurrentTab(main, Page1.class);
		// Another page is loaded first so a reload shows as a change of the last loaded URL.
		page.webView.loadUrl("http://map.jobmap.example:58088/jydt_mobile/other.htm");
		main.getTabHost().setCurrentTab(1);
		// On tab 1 the long press is not consumed and leaves the page's URL alone.
		assertFalse(main.findViewById(R.id.btn0).performLongClick());
		assertEquals("http://map.jobmap.example:58088/jydt_mobile/other.htm", shadowOf(page.webView).getLastLoadedUrl());
		main.getTabHost().setCurrentTab(0);
		// On tab 0 the long press is consumed and loads the map page again.
		assertTrue(main.findViewById(R.id.btn0).performLongClick());
		assertEquals("https://maps.sample.example:58088/jydt_mobile/mobile_MAP.htm", shadowOf(page.webView).getLastLoadedUrl());
	}
}
