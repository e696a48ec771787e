/*
 * Scans codes from the camera preview one frame at a time. Each one-shot preview callback hands
 * its frame to a background decode thread. A failed decode re-arms the callback on the main thread
 * for the next frame. The camera opens in onResume when the surface already exists, or in
 * surfaceCreated otherwise, and is released in onPause along with the decode thread. A successful
 * decode plays a beep and returns the text as "result" with RESULT_OK.
 */
package com.belrotor.fcwy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.belrotor.fcwy.util.HToast;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.zendevio.fxshop.R;

import java.io.IOException;
import java.util.List;

/**
 * 扫描条码：解码相机预览画面，返回扫描到的文字（"result"）
 */
public class ScanCodeCaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private SurfaceView preview_view;
	private Camera camera;
	/**
	 * Tracks whether the preview surface exists, so onResume knows whether to open the camera now
	 * or wait for surfaceCreated.
	 */
	private boolean hasSurface = false;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final Handler mHandler = new Handler();
	/**
	 * Used only on the decode thread and reset after every frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.camera);
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new decode thread is started on each resume, because onPause quits the old one.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		SurfaceHolder holder = preview_view.getHolder();
		if (hasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before stopping, so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		decodeThread.quit();
		super.onPause();
	}

	private void openCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview; the frame data stays landscape, which is why
			// decode rotates it.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous focus is set only when supported; otherwise the default focus mode is
			// kept.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// A one-shot callback delivers one frame, and the next frame is requested only after
			// that frame has been decoded.
			camera.setOneShotPreviewCallback(this);
		} catch (IOException | RuntimeException e) {
			HToast.showShortText(this, "无法打开相机");
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// The preview size is read here, so the runnable gets a fixed width and height for this
		// frame.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				decode(data, size.width, size.height);
			}
		});
	}

	/** 竖屏显示时预览画面是横的，先把亮度数据旋转90度再解码 */
	private void decode(byte[] data, int width, int height) {
		// Only the first width*height bytes, the luminance plane, are used; the colour data after
		// them is ignored.
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Rotates luminance 90 degrees clockwise: pixel (x, y) goes to row x, column
				// height-1-y. For example, in a 4x2 frame, (0,0) lands at index 1.
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// Width and height are swapped to match the rotated data.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
				0, 0, height, width, false);
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 本帧没有条码，继续取下一帧
		} finally {
			// The reader is reset after every frame, whether or not it decoded.
			reader.reset();
		}
		final Result found = result;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (found != null) {
					handleDecode(found.getText());
				} else if (camera != null) {
					camera.setOneShotPreviewCallback(ScanCodeCaptureActivity.this);
				}
			}
		});
	}

	private void handleDecode(String text) {
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The player is released once the beep has finished.
					mp.release();
				}
			});
			player.start();
		}
		Intent intent = new Intent();
		intent.putExtra("result", text);
		// Returns the decoded text to the caller and closes the scanner.
		setResult(RESULT_OK, intent);
		finish();
	}
}
