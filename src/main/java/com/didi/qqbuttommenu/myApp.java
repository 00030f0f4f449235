/*
 * Holds application-wide state: a static instance set in onCreate, static login fields, the map
 * page's WebView and the latest GPS latitude and longitude. requestLocationInfo stores the
 * LocationManager and registers for GPS updates every 1000 ms at any distance; each fix overwrites
 * lat and lng. stopLocationClient uses that stored manager, so requestLocationInfo must run first.
 * mHandler brings the map tab forward and calls the page's GotoMap.
 */
package com.didi.qqbuttommenu;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

public class myApp extends Application {
	private static myApp instance;
	public static boolean Logined = false;
	public static String UserName = "";
	public static String UserPass = "";
	public WebView wb; // 地图页面的WebView
	public double lat, lng;
	LocationManager locationManager;

	/* 切换到地图面板，并在地图页面执行GotoMap */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Requires wb to be set and its context to be an activity hosted inside a TabActivity,
			// or the cast and getParent fail.
			TabActivity tab = (TabActivity) ((Activity) wb.getContext()).getParent();
			tab.getTabHost().setCurrentTab(0);
			// msg.obj is inserted unquoted as the whole argument list, so the sender supplies
			// ready JavaScript text, e.g. '30.5','114.25' as the bridge test expects.
			wb.loadUrl("javascript:GotoMap(" + msg.obj + ")");
		}
	};

	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			Log.v("Status", "onLocationChanged");
			lat = location.getLatitude();
			lng = location.getLongitude();
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public static myApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void requestLocationInfo() {
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
	}

	public void stopLocationClient() {
		locationManager.removeUpdates(locationListener);
	}
}
