package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

/**
 * Stand-in for AndEngine's Engine: not the real library. While started it updates on the main
 * looper about every 16 ms, with the time passed since the last update: its update handlers, the
 * camera, then the scene. As the render view's touch listener it turns touches into scene touches.
 */
public class Engine implements View.OnTouchListener, ITouchController.ITouchEventCallback {
	private static final long UPDATE_INTERVAL_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ITouchController mTouchController;
	private Scene mScene;
	private boolean mRunning;
	private long mLastUpdateMillis;
	private float mSurfaceWidth;
	private float mSurfaceHeight;

	private final Runnable mUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - Engine.this.mLastUpdateMillis) / 1000f;
			Engine.this.mLastUpdateMillis = now;
			Engine.this.onUpdate(secondsElapsed);
			if (Engine.this.mRunning) {
				Engine.this.mHandler.postDelayed(this, UPDATE_INTERVAL_MILLIS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		TextureRegionFactory.setAssetBasePath("");
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
		// Single touch: the raw action, pointer 0.
		this.mTouchController = new ITouchController() {
			@Override
			public boolean onHandleMotionEvent(final MotionEvent pMotionEvent,
					final ITouchEventCallback pTouchEventCallback) {
				return pTouchEventCallback.onTouchEvent(TouchEvent.obtain(pMotionEvent.getX(), pMotionEvent.getY(),
						pMotionEvent.getAction(), 0, pMotionEvent));
			}
		};
	}

	public void setTouchController(final ITouchController pTouchController) {
		this.mTouchController = pTouchController;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public void onLoadComplete(final Scene pScene) {
		this.setScene(pScene);
	}

	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastUpdateMillis = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mUpdateRunnable, UPDATE_INTERVAL_MILLIS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mUpdateRunnable);
	}

	/**
	 * One frame.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		for (int i = 0; i < this.mUpdateHandlers.size(); i++) {
			this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
		}
		this.mCamera.onUpdate(pSecondsElapsed);
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
	}

	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		if (!this.mRunning) {
			return false;
		}
		this.mSurfaceWidth = pView.getWidth();
		this.mSurfaceHeight = pView.getHeight();
		this.mTouchController.onHandleMotionEvent(pMotionEvent, this);
		return true;
	}

	/**
	 * Takes a touch in surface coordinates to the scene. A surface that is not laid out counts as
	 * the camera's size.
	 */
	@Override
	public boolean onTouchEvent(final TouchEvent pSurfaceTouchEvent) {
		if (this.mScene == null) {
			return false;
		}
		final float surfaceWidth = this.mSurfaceWidth > 0 ? this.mSurfaceWidth : this.mCamera.getWidth();
		final float surfaceHeight = this.mSurfaceHeight > 0 ? this.mSurfaceHeight : this.mCamera.getHeight();
		final float[] scene = this.mCamera.convertSurfaceToSceneCoordinates(pSurfaceTouchEvent.getX(),
				pSurfaceTouchEvent.getY(), surfaceWidth, surfaceHeight);
		pSurfaceTouchEvent.set(scene[0], scene[1]);
		return this.mScene.onSceneTouchEvent(pSurfaceTouchEvent);
	}
}
