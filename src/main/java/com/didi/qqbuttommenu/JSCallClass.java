/*
 * Groups device actions that the map WebView's page can call: closing the activity, taking or
 * picking a photo, dialling, sending an SMS after the user confirms, reading the coordinates
 * stored on myApp, and posting a map position to myApp's handler. Every call acts through the
 * Activity passed to the constructor.
 */
package com.didi.qqbuttommenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;

public class JSCallClass {
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private static final int NONE = 0;
	/**
	 * Request codes passed to startActivityForResult, so the host activity's onActivityResult can
	 * tell a camera result from a gallery result.
	 */
	private static final int PHOTO_GRAPH = 1; // 拍照
	private static final int PHOTO_ZOOM = 2; // 缩放
	private static final int PHOTO_RESOULT = 3; // 结果
	private WebView webView = null;
	private Activity self;

	public JSCallClass(Activity activity) {
		this.webView = (WebView)activity.findViewById(R.id.webView1);
		this.self = activity;
	}
	
	/**
	 * 退出程序
	 */
	public void close() {
		self.finish();
	}

	/**
	 * 拍照，结果保存到外部存储的temp.jpg
	 */
	public void GetPhoto(){
		// 执行拍照前，应该先判断SD卡是否存在
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Always the same file at the external storage root, so each new photo overwrites the last
		// one.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
		self.startActivityForResult(intent, PHOTO_GRAPH);
	}
	
	/**
	 * 相册操作
	 */
	public void GetPhotoBook() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		self.startActivityForResult(intent, PHOTO_ZOOM);
	}
	
	/**
	 * 拨打电话
	 */
	public void CallTel(String tel) {
		// Null, empty or whitespace-only numbers return without starting anything.
		if (tel == null || "".equals(tel.trim()))
			return;
		// ACTION_CALL dials straight away without showing the dialler, which needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		self.startActivity(intent);
	}
	
	/**
	 * 发送短信
	 * 
	 * @param tel
	 *            接收者电话号码
	 * @param msg
	 *            发送消息内容
	 * @return 总是返回0
	 */
	public int SendSMS(final String tel, final String msg) {
		// Only numbers of exactly 11 characters that pass isGlobalPhoneNumber get the confirmation
		// dialog. A number with a country prefix is longer and gets the toast instead.
		if (PhoneNumberUtils.isGlobalPhoneNumber(tel) && tel.length() == 11) {
			new AlertDialog.Builder(self)
					.setTitle("短信发送确认")
					.setMessage("确定要给[" + tel + "]发送手机短信吗？")
					.setPositiveButton("发送",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									SmsManager sms = SmsManager.getDefault(); // 默认的SmsManager
									// divideMessage splits long text into parts, so messages
									// longer than one SMS are still sent.
									sms.sendMultipartTextMessage(tel, null,
											sms.divideMessage(msg), null, null);
								}
							}).setNegativeButton("取消", null).show();
		} else {
			Toast.makeText(self, "无法发送信息至[" + tel + "]！", Toast.LENGTH_SHORT)
					.show();
		}

		return 0;
	}
	
	/**
	 * Js单步测试
	 * @return
	 */
	public String TestCall()
	{
		myApp MyApp = (myApp)(self.getApplicationContext());
		// Joins the two doubles with a comma, for example "39.9,116.4", and gives 0.0 values until
		// a location has been stored.
		return String.valueOf(MyApp.lat) + "," + String.valueOf(MyApp.lng);
	}
	
	/**
	 * 切换到地图面板
	 */
	public void GotoMap(String Lat, String Lng)
	{
		myApp MyApp = (myApp)(self.getApplicationContext());
		Message msg = new Message();
		// Wraps each value in single quotes, so "39.9" and "116.4" become '39.9','116.4'.
		msg.obj ="'"+Lat+"','"+Lng+"'";		
		MyApp.mHandler.sendMessage(msg);
	}
}
