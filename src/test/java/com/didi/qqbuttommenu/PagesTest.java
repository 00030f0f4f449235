/*
 * Robolectric checks of what each tab page loads and how it sets up its WebView. openTab starts a
 * fresh main screen, selects a tab, opens its page and asserts what every checked page shares:
 * JavaScript on and MyWebViewClient installed. assertBridged also checks the loaded file under
 * SITE, the "app" bridge and the WebClient chrome client.
 */
package com.didi.qqbuttommenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	/**
	 * Each page's file name is appended to this base.
	 */
	private static final String SITE = "https://map.jobmap.example:58088/jydt_mobile/";

	private static <T extends TabPages> WebView openTab(int tab, Class<T> page) throws Exception {
		MainActivity main = MainActivityTest.startMain();
		main.getTabHost().setCurrentTab(tab);
		WebView webView = (WebView) MainActivityTest.openCurrentTab(main, page).findViewById(R.id.webView1);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(shadowOf(webView).getWebViewClient() instanceof MyWebViewClient);
		return webView;
	}

	private static void assertBridged(WebView webView, String url) {
		assertEquals(SITE + url, shadowOf(webView).getLastLoadedUrl());
		assertTrue(shadowOf(webView).getJavascriptInterface("app") instanceof JSCallClass);
		assertTrue(shadowOf(webView).getWebChromeClient() instanceof WebClient);
	}

	@Test
	public void mapPageLoadsTheMapAndBecomesMyAppsWb() throws Exception {
		WebView webView = openTab(0, Page1.class);
		assertBridged(webView, "mobile_MAP.htm");
		// The map page registers its WebView as myApp's wb, which myApp's handler later drives.
		assertSame(webView, myApp.getInstance().wb);

		// A followed link is loaded into the same view and reported handled with true.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, SITE + "next.htm"));
		assertEquals(SITE + "next.htm", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void recruitmentPageSetsTheCookieAndItsSettings() throws Exception {
		WebView webView = openTab(1, Page2.class);
		assertEquals(SITE + "Mobile_ZP.htm", shadowOf(webView).getLastLoadedUrl());
		assertTrue(shadowOf(webView).getJavascriptInterface("app") instanceof JSCallClass);
		// The page stores a test=123 cookie that is readable for the site's host.
		assertTrue(CookieManager.getInstance().getCookie("https://map.jobmap.example/").contains("test=123"));
		WebSettings settings = webView.getSettings();
		assertTrue(settings.supportZoom());
		assertTrue(settings.getBuiltInZoomControls());
		assertTrue(settings.getDomStorageEnabled());
		// LOAD_NO_CACHE makes each load go to the network instead of the cache.
		assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
	}

	@Test
	public void trainingPageLoadsWithoutTheBridge() throws Exception {
		WebView webView = openTab(2, Page3.class);
		assertEquals(SITE + "Mobile_PX.htm", shadowOf(webView).getLastLoadedUrl());
		// The training page registers no bridge, so the lookup gives null.
		assertNull(shadowOf(webView).getJavascriptInterface("app"));
	}

	@Test
	public void popupPagesLoadWithTheBridge() throws Exception {
		assertBridged(openTab(4, Page4.class), "mobile_jg.htm");
		assertBridged(openTab(5, Page5.class), "Mobile_ZhaoPinHui.htm");
		assertBridged(openTab(6, Page6.class), "Mobile_ZhengCe.htm");
	}

	@Test
	public void homeActivityLoadsItsMapPage() {
		// HomeActivity is built on its own, outside the tab screen, and loads its map page from a
		// different host than the tabs.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("https://maps.sample.example/jydt_mobile/mobile_MAP.htm",
				shadowOf(home.webView).getLastLoadedUrl());
		assertTrue(home.webView.getSettings().getJavaScriptEnabled());
	}
}
