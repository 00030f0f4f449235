/*
 * Shows one tab as a full-screen WebView that loads a fixed map page with JavaScript on and a
 * JavaScript bridge exposed as "app". The view is also stored on the application object so other
 * code can reach it. A static helper turns on cookie acceptance and flushes the cookie store for a
 * URL.
 */
package com.didi.qqbuttommenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Page1 extends TabPages {
	/* 同步一下cookie */
    public static void synCookies(Context context, String url) {

        // CookieSyncManager has to be created for this context before getInstance() below can
        // return it.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.getCookie(url);
        CookieSyncManager.getInstance().sync();
    }

	@SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.page1);
    	webView = (WebView)findViewById(R.id.webView1);
    	myApp.getInstance().wb = webView;
    	/* 把滚动条去掉 */
    	webView.setVerticalScrollBarEnabled(false); 
    	final WebSettings settings = webView.getSettings();
        webView.requestFocus();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach JSCallClass through the global name app; it is registered before
        // loadUrl so the first page can already use it.
        webView.addJavascriptInterface(new JSCallClass(this), "app");   //添加js调用接口
        webView.setWebChromeClient(new WebClient());					//設置 js 支持
        webView.setWebViewClient(new MyWebViewClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        try {
        	webView.loadUrl("https://map.jobmap.example:58088/jydt_mobile/mobile_MAP.htm");
        } catch (Exception ex) {
        	ex.printStackTrace();
        }        
        return;        
    }
}
