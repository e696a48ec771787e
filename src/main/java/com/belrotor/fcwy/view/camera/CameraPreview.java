package com.belrotor.fcwy.view.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Live camera preview that owns the camera while its surface exists. It starts on the back
 * camera. takePicture focuses, reports the focus result, then reports the JPEG; the preview stays
 * frozen on the picture until startCameraPreview.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/** 0 = front camera, 1 = back camera. */
	public int cameraPosition = 1;

	private Camera mCamera;
	private OnCameraStatusListener mListener;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setOnCameraStatusListener(OnCameraStatusListener listener) {
		mListener = listener;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	/**
	 * Opens the camera facing as cameraPosition says and starts the preview on this surface. A
	 * camera that cannot be opened leaves the preview empty.
	 */
	private void openCamera() {
		int facing = cameraPosition == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				try {
					mCamera = Camera.open(i);
					// The screen is portrait; the front camera's image is mirrored.
					int degrees = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
							? (360 - info.orientation % 360) % 360 : info.orientation;
					mCamera.setDisplayOrientation(degrees);
					mCamera.setPreviewDisplay(getHolder());
					mCamera.startPreview();
				} catch (IOException e) {
					releaseCamera();
				} catch (RuntimeException e) {
					releaseCamera();
				}
				return;
			}
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Switches between the front and back camera, when the device has both.
	 */
	public void changeCameraFacing() {
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		releaseCamera();
		cameraPosition = cameraPosition == 0 ? 1 : 0;
		if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
			openCamera();
		}
	}

	public void startCameraPreview() {
		if (mCamera != null) {
			mCamera.startPreview();
		}
	}

	public void takePicture() {
		if (mCamera == null) {
			return;
		}
		// Without autofocus hardware the callback comes at once with success true.
		mCamera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				if (mListener != null) {
					mListener.onAutoFocus(success);
				}
				camera.takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						if (mListener != null) {
							mListener.onCameraStopped(data);
						}
					}
				});
			}
		});
	}

	public interface OnCameraStatusListener {
		public void onCameraStopped(byte[] data);

		public void onAutoFocus(boolean success);
	}
}
