/*
 * Scans QR codes from the live camera preview and returns the decoded text to the caller as the
 * "result" extra with RESULT_OK. The camera is opened in onResume and released in onPause. The
 * preview surface arrives separately through the SurfaceHolder callbacks. startPreview needs both
 * the camera and the holder, so it runs from whichever of onResume or surfaceCreated happens
 * second. Each preview frame goes to onPreviewFrame, which decodes it with the shared QRCodeReader
 * and finishes on the first success.
 */
package com.didi.qqbuttommenu;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 二维码扫描：摄像头预览，从预览帧中识别二维码，结果放在"result"中返回
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Set in onResume and cleared in onPause, so it is non-null only while the activity is
	 * resumed.
	 */
	Camera camera;
	private SurfaceHolder surfaceHolder;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		if (surfaceHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// The preview callback is detached first, so no further frames reach onPreviewFrame once
		// the camera is released.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (camera != null) {
			startPreview();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// PlanarYUVLuminanceSource reads the first width*height bytes as luminance; cropping at
		// 0,0 to the full preview size covers the whole frame, e.g. bytes 0 to 307199 for 640x480.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 这一帧中没有二维码，继续扫描
		}
	}
}
