package com.didi.qqbuttommenu;

import android.webkit.WebChromeClient;

/**
 * 页面的js对话框（alert、confirm）由WebChromeClient显示
 */
public class WebClient extends WebChromeClient {
}
