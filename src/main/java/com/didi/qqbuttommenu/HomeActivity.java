/*
 * Shows the remote map page in a full-screen WebView, with zoom and JavaScript enabled and the
 * vertical scrollbar hidden.
 */
package com.didi.qqbuttommenu;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class HomeActivity extends Activity {

	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		webView = (WebView) findViewById(R.id.webView1);
		webView.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);

		// JavaScript is on, and scripts may open windows without a user gesture, because the map
		// page relies on script.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		try {
			// 装载远程地图页面
			webView.loadUrl("https://maps.sample.example/jydt_mobile/mobile_MAP.htm");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
