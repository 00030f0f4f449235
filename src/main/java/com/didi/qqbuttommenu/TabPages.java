/*
 * Shared base for tab pages, holding their WebView and passing Back up to the hosting tab
 * activity.
 */
package com.didi.qqbuttommenu;

import android.app.Activity;
import android.webkit.WebView;

/**
 * 标签页的基类
 */
public class TabPages extends Activity {

	WebView webView;

	/* 返回键交给标签主界面处理，保持“连续两次按返回键退出” */
	@Override
	public void onBackPressed() {
		if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
}
