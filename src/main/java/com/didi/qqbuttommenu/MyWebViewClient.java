/*
 * Loads every followed link into the same WebView, returning true so nothing else handles it.
 */
package com.didi.qqbuttommenu;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 链接在本页面的WebView中打开
 */
public class MyWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
