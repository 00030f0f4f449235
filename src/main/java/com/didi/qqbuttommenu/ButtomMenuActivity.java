/*
 * Hosts a seven-tab screen where four fixed bottom buttons switch to the first four tabs and a
 * popup opened from a centre button switches to the last three. Pressing back exits only on a
 * second press within 500 ms. onCreate binds views in initView, wires the click listeners, builds
 * the tabs and starts location requests through myApp, and onDestroy stops them. Location results
 * are written to lat and lng on the myApp application object, where JSCallClass.TestCall reads
 * them. The popup is built on its first opening and then reused, and dismissing it restores the
 * centre icon that opening it swapped out.
 */
package com.didi.qqbuttommenu;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ButtomMenuActivity extends TabActivity {
	/**
	 * True only in the 500 ms after a first back press. onBackPressed exits when it finds this
	 * already set.
	 */
	public boolean doubleBackToExitPressedOnce = false;
	LocationManager locationManager;
	String provider;
	TabHost tabHost;
	PopupWindow popup;
	LayoutInflater inflater;
	LinearLayout btn0, btn1, btn2, btn3, btn4, btn5, btn6;
	FrameLayout fmpan, fm;
	ImageView image;
	/**
	 * Application object, cast once in onCreate. updateWithNewLocation stores coordinates into its
	 * lat and lng fields.
	 */
	private myApp MyApp;
	/**
	 * Sends location callbacks to updateWithNewLocation. A disabled provider or an AVAILABLE
	 * status passes null, which makes that method fall back to the last known fix.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			Log.v("Status", "onLocationChanged");
			updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider) {
			Log.v("Status", "onProviderDisabled");
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {
			Log.v("Status", "onProviderEnabled");
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.v("Status", "GPS状态");
			switch (status) {
			case LocationProvider.AVAILABLE:
				Log.v("Status", "AVAILABLE");
				updateWithNewLocation(null);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any pending first press, so coming back to this activity never turns a single
		// back press into an exit.
		doubleBackToExitPressedOnce = false;
	}

	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
		} else {
			// Trace: a press at t=0 sets the flag and schedules a reset at t=500 ms. A second
			// press at t=300 ms reaches super.onBackPressed. A press at t=600 ms finds the flag
			// cleared and starts over.
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, "连续两次按返回键退出！", Toast.LENGTH_SHORT).show();
			// A new Timer is made for each first press. The task cancels its own timer after
			// running so that the timer's thread ends.
			Timer timer = new Timer();
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
					timer.cancel();
				}
			};
			timer.schedule(tt, 500);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		MyApp = (myApp) getApplicationContext();
		initView();
		// These listeners read tabHost, which is only assigned further down. This works because no
		// click can arrive before onCreate returns.
		fm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				image.setImageResource(R.drawable.toolbar_plusback);
				showWindow(fmpan);
			}
		});
		btn0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(0);
			}
		});
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(1);
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(2);
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(3);
			}
		});
		// The order of addTab fixes the indices used by setCurrentTab. Indices 0 to 6 carry tags
		// "1" to "7", btn0 to btn3 pick indices 0 to 3, the popup's btn4 to btn6 pick 4 to 6, and
		// index 3 hosts user.
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("TAB1", getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(new Intent().setClass(this, Page1.class)));

		tabHost.addTab(tabHost.newTabSpec("2").setIndicator("TAB2", getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(new Intent().setClass(this, Page2.class)));
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator("TAB3", getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(new Intent().setClass(this, Page3.class)));
		tabHost.addTab(tabHost.newTabSpec("4").setIndicator("TAB4", getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(new Intent().setClass(this, user.class)));
		tabHost.addTab(tabHost.newTabSpec("5").setIndicator("TAB5", getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(new Intent().setClass(this, Page4.class)));
		tabHost.addTab(tabHost.newTabSpec("6").setIndicator("TAB6", getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(new Intent().setClass(this, Page5.class)));
		tabHost.addTab(tabHost.newTabSpec("7").setIndicator("TAB7", getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(new Intent().setClass(this, Page6.class)));
		// Tags are parsed with Integer.parseInt, so any new tab needs a numeric tag or this
		// listener throws.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabID) {
				switch (Integer.parseInt(tabID)) {
				case 1:
					Log.v("Status", "1");
					break;
				case 2:
					Log.v("Status", "2");
					break;
				case 3:
					Log.v("Status", "3");
					break;
				case 4:
					Log.v("Status", "4");
					break;
				case 5:
					Log.v("Status", "5");
					break;
				case 6:
					Log.v("Status", "6");
					break;
				case 7:
					Log.v("Status", "7");
					break;
				}
			}
		});
		// Paired with stopLocationClient in onDestroy.
		myApp.getInstance().requestLocationInfo();
	}

	@Override
	public void onDestroy() {
		myApp.getInstance().stopLocationClient();
		super.onDestroy();
	}

	private void updateWithNewLocation(Location location) {
		Log.v("Status", "updateWithNewLocation");

		// With no fix passed in, this reads the provider's last known location, and it leaves lat
		// and lng unchanged if that is null as well.
		if (location == null) {
			Log.v("Status", "getLastKnownLocation");
			Location ilocation = locationManager.getLastKnownLocation(provider);
			if (ilocation != null) {
				MyApp.lat = ilocation.getLatitude();
				MyApp.lng = ilocation.getLongitude();
			}
		}

		else {
			Log.v("Status", "正常获取");
			MyApp.lat = location.getLatitude();
			MyApp.lng = location.getLongitude();

		}

	}

	private void initView() {
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fmpan = (FrameLayout) findViewById(R.id.tab1);
		fm = (FrameLayout) findViewById(R.id.btn_ck);
		btn0 = (LinearLayout) findViewById(R.id.btn0);
		btn1 = (LinearLayout) findViewById(R.id.btn1);
		btn2 = (LinearLayout) findViewById(R.id.btn2);
		btn3 = (LinearLayout) findViewById(R.id.btn3);
		image = (ImageView) findViewById(R.id.image1);
	}

	private void showWindow(View parent) {
		// The popup is built only on the first call and kept in popup, so later calls only show it
		// again.
		if (popup == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.write_tab, null);
			// Measuring with UNSPECIFIED gives the layout its natural height, which becomes the
			// popup's fixed height, while the width wraps its content.
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int height = view.getMeasuredHeight();
			popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, height);
			btn4 = (LinearLayout) popup.getContentView().findViewById(R.id.btn4);
			btn4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tabHost.setCurrentTab(4);
					popup.dismiss();
				}
			});
			btn5 = (LinearLayout) popup.getContentView().findViewById(R.id.btn5);
			btn5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tabHost.setCurrentTab(5);
					popup.dismiss();
				}
			});
			btn6 = (LinearLayout) popup.getContentView().findViewById(R.id.btn6);
			btn6.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tabHost.setCurrentTab(6);
					popup.dismiss();
				}
			});
			// Focusable and outside-touchable settings let a tap outside the popup reach the
			// interceptor below as ACTION_OUTSIDE.
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					image.setImageResource(R.drawable.toolbar_plus);
				}
			});
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setTouchInterceptor(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// An outside tap dismisses the popup and returns true to consume the touch.
					// Any other event returns false and goes on to the popup's own buttons.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popup.dismiss();
						image.setImageResource(R.drawable.toolbar_plus);
						return true;
					}
					return false;
				}
			});
		}
		// Skipped while the popup is showing, so a second tap on the centre button does not stack
		// windows. The y offset is measured up from the bottom edge: a 120 px tall fmpan lifts the
		// popup 120 px.
		if (!popup.isShowing()) {
			popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, fmpan.getHeight());
		}
	}
}
