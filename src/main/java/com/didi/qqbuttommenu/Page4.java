/*
 * Shows one tab as a WebView that loads a fixed page from the shared server. Zoom and JavaScript
 * are on, the "app" JavaScript bridge is registered, and both a chrome client and a view client
 * are attached before the load starts.
 */
package com.didi.qqbuttommenu;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Page4 extends TabPages {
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
	    webView.requestFocus();
	    settings.setJavaScriptEnabled(true);
	    settings.setJavaScriptCanOpenWindowsAutomatically(true);
	    webView.addJavascriptInterface(new JSCallClass(this), "app");   //添加js调用接口
	    webView.setWebChromeClient(new WebClient());                    //設置 js 支持
	    webView.setWebViewClient(new MyWebViewClient());
	    // A failure here is only printed; onCreate still returns normally, so the tab stays open
	    // with an empty view.
	    try {
	      webView.loadUrl("https://map.jobmap.example:58088/jydt_mobile/mobile_jg.htm");
	    } catch (Exception ex) {
		  ex.printStackTrace();
	    }
    }
}
