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

/**
 * Stand-in for AndEngine's Engine: not the real library. While started it updates on the main
 * looper about every 16 ms, with the time passed since the last update: the runnables queued for
 * the update thread, its update handlers, the camera, then the scene. As the render view's touch
 * listener it turns touches into scene touches.
 */
public class Engine implements View.OnTouchListener {
	private static final long UPDATE_INTERVAL_MILLIS = 16;

	private final Camera mCamera;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	/**
	 * Updates are posted to the main looper instead of running on AndEngine's own update thread,
	 * so work given to runOnUpdateThread runs on the UI thread, as touches do.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ITouchController mTouchController;
	private Scene mScene;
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
			Engine.this.mHandler.postDelayed(this, UPDATE_INTERVAL_MILLIS);
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
		// Single touch: the raw action, pointer 0.
		this.mTouchController = new ITouchController() {
			@Override
			public void onHandleMotionEvent(final MotionEvent pMotionEvent, final Engine pEngine) {
				pEngine.onTouchEvent(new TouchEvent(pMotionEvent.getX(), pMotionEvent.getY(), pMotionEvent.getAction(), 0,
						pMotionEvent));
			}
		};
	}

	public void setTouchController(final ITouchController pTouchController) {
		this.mTouchController = pTouchController;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	/**
	 * Runs the runnable at the start of the next update.
	 */
	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateThreadRunnables.add(pRunnable);
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public Scene getScene() {
		return this.mScene;
	}

	/**
	 * Makes the scene the active one.
	 */
	public void onLoadComplete(final Scene pScene) {
		this.mScene = pScene;
	}

	public void start() {
		this.mLastUpdateMillis = SystemClock.uptimeMillis();
		this.mHandler.postDelayed(this.mUpdateRunnable, UPDATE_INTERVAL_MILLIS);
	}

	public void stop() {
		this.mHandler.removeCallbacks(this.mUpdateRunnable);
	}

	private void onUpdate(final float pSecondsElapsed) {
		while (!this.mUpdateThreadRunnables.isEmpty()) {
			this.mUpdateThreadRunnables.remove(0).run();
		}
		for (int i = 0; i < this.mUpdateHandlers.size(); i++) {
			this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
		}
		this.mCamera.onUpdate(pSecondsElapsed);
		// AndEngine skips the scene update while no scene is set; here an engine started before
		// onLoadComplete throws on its first update.
		this.mScene.onUpdate(pSecondsElapsed);
	}

	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		this.mSurfaceWidth = pView.getWidth();
		this.mSurfaceHeight = pView.getHeight();
		// Touches are passed on and reported as handled even while the engine is stopped;
		// AndEngine's engine ignores them while it is not running.
		this.mTouchController.onHandleMotionEvent(pMotionEvent, this);
		return true;
	}

	/**
	 * Takes a touch in surface coordinates to the scene.
	 */
	public void onTouchEvent(final TouchEvent pSurfaceTouchEvent) {
		final float[] scene = this.mCamera.convertSurfaceToSceneCoordinates(pSurfaceTouchEvent.getX(),
				pSurfaceTouchEvent.getY(), this.mSurfaceWidth, this.mSurfaceHeight);
		pSurfaceTouchEvent.set(scene[0], scene[1]);
		this.mScene.onSceneTouchEvent(pSurfaceTouchEvent);
	}
}
