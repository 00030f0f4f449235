/*
 * Shows one tab as a WebView that loads a fixed page from the same server as the map tab. It
 * enables zoom, DOM storage, plugins, file access, wide-viewport fitting and network-only loading,
 * and exposes the "app" JavaScript bridge. Before loading, it writes a fixed cookie for the site
 * root so the first request carries it.
 */
package com.didi.qqbuttommenu;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Page2 extends TabPages {

    WebView webView;
    
    private void synCookies(final String url) {
        // The sync manager must exist before getInstance() is called, and sync() pushes the new
        // cookie to storage.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, "test=123");
        CookieSyncManager.getInstance().sync();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.page1);
    	webView = (WebView)findViewById(R.id.webView1);
    	/* 把滚动条去掉 */
    	webView.setVerticalScrollBarEnabled(false); 
    	final WebSettings settings = webView.getSettings();
    	/* 开启缩放功能，安卓原生的WebView并不会显示缩放比例，只是一个缩放功能。 */
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        /* 启用DOM存储和插件 */
        settings.setDomStorageEnabled(true);
        settings.setPluginsEnabled(true);
        webView.requestFocus();
        settings.setPluginState(WebSettings.PluginState.ON);
        /* 允许访问文件 */
        settings.setAllowFileAccess(true);
        /* 以下为自适应屏幕并缩放的 */
        settings.setUseWideViewPort(true);
        // With the wide viewport on, overview mode starts the page zoomed out so its full width
        // fits the screen.
        settings.setLoadWithOverviewMode(true);
        /* 不使用缓存，只从网络加载 */
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new JSCallClass(this), "app");   //添加js调用接口
        webView.setWebViewClient(new MyWebViewClient());
        // Must run before loadUrl so the cookie is already in place when the first request is
        // sent.
        synCookies("https://map.jobmap.example/");
        try {
        	webView.loadUrl("https://map.jobmap.example:58088/jydt_mobile/Mobile_ZP.htm");
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
	}
}
