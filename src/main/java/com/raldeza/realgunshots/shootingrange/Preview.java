/*
 * Shows the live camera image on a SurfaceView and drives the camera's lifecycle from the surface
 * callbacks. The constructor takes an already opened camera and records whether it supports zoom,
 * which CameraRangeView reads for its zoom buttons. Each surface change stops a running preview,
 * reconfigures the camera and starts the preview again. Destroying the surface releases the
 * camera, and the next change opens a new one.
 */
package com.raldeza.realgunshots.shootingrange;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

class Preview extends SurfaceView implements SurfaceHolder.Callback {
	public Camera mLiveCamera;
	private boolean mPreviewRunning = false;
	public boolean mZoomable = false;

	private SurfaceHolder mHolder;

	Preview(Context context, Camera liveCamera) {
		super(context);

		mHolder = getHolder();
		mHolder.addCallback(this);
		// Push buffers is the surface type camera preview needs on older Android releases.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mLiveCamera = liveCamera;
		mZoomable = mLiveCamera.getParameters().isZoomSupported();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mPreviewRunning) {
			mLiveCamera.stopPreview();
		}

		// After surfaceDestroyed has released the camera, this opens the default camera again.
		if (mLiveCamera == null) {
			mLiveCamera = Camera.open();
			if (mLiveCamera == null)
				return;
		}

		try {
			Camera.Parameters params = mLiveCamera.getParameters();
			params.setPictureFormat(PixelFormat.JPEG);
			String focusString = "auto";
			List<String> modes = params.getSupportedFocusModes();
			// Auto focus is set only when the camera lists it among its focus modes.
			for (String mode : modes) {
				if (mode.compareToIgnoreCase(focusString) == 0) {
					params.setFocusMode(focusString);
				}
			}

			params.set("rotation", 90);

			mLiveCamera.setParameters(params);
			mLiveCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Toast.makeText(getContext(), "Error when opening camera",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			// On failure the preview isn't started.
			return;
		} catch (Exception e) {
			Toast.makeText(getContext(), "Error occured when setting camera",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return;
		}

		mLiveCamera.startPreview();
		mPreviewRunning = true;
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mLiveCamera.stopPreview();
		mPreviewRunning = false;
		mLiveCamera.release();
		mLiveCamera = null;
	}
}
