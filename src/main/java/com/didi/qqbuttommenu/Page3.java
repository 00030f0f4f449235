/*
 * Shows one tab as a WebView that loads a fixed page from the shared server with zoom and
 * JavaScript on. Unlike the other tabs, it registers no JavaScript bridge and no chrome client.
 */
package com.didi.qqbuttommenu;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Page3 extends TabPages {

    WebView webView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.page1);
    	webView = (WebView)findViewById(R.id.webView1);
    	/* 把滚动条去掉 */
    	webView.setVerticalScrollBarEnabled(false); 
    	final WebSettings settings = webView.getSettings();
    	/* 支持缩放 */
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The client is set before loadUrl so it also handles the first navigation.
        webView.setWebViewClient(new MyWebViewClient());
        try {
        	webView.loadUrl("https://map.jobmap.example:58088/jydt_mobile/Mobile_PX.htm");
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
	}
}
