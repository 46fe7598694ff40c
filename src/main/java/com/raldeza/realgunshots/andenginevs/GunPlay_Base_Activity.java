/*
 * Gives the engine screens a common setup. GlobalObject's create hook runs before super.onCreate,
 * and onResume runs its resume hook. onLoadEngine reads the canvas size from DisplayManager into
 * CAMERA_WIDTH and CAMERA_HEIGHT and builds the camera and engine from it. onLoadScene then makes
 * the scene that subclasses fill, keeping it in mScene.
 */
package com.raldeza.realgunshots.andenginevs;

import android.os.Bundle;

import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GlobalObject;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Base of the engine gun screens: a landscape engine with a smooth camera the size of the canvas
 * and a two-layer scene. The camera's speeds let an animated move or zoom finish in about half a
 * second until a screen sets its own.
 */
public abstract class GunPlay_Base_Activity extends BaseGameActivity {
	protected int CAMERA_WIDTH;
	protected int CAMERA_HEIGHT;

	protected SmoothCamera mCamera;
	protected Scene mScene;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		// Placed before super.onCreate, because BaseGameActivity's onCreate calls onLoadEngine,
		// which reads the canvas size.
		GlobalObject.OnEveryActivityCreate(this);
		super.onCreate(pSavedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalObject.OnEveryActivityResume(this);
	}

	@Override
	public Engine onLoadEngine() {
		CAMERA_WIDTH = DisplayManager.GetCanvasWidth();
		CAMERA_HEIGHT = DisplayManager.GetCanvasHeight();
		// The last three arguments are max x and y speeds in px per second and max zoom change per
		// second. Example: a width of 800 gives 1600 px/s, so an 800 px pan takes 0.5 s; zooming
		// from 1 to 3 at 4 per second also takes 0.5 s.
		mCamera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, CAMERA_WIDTH * 2, CAMERA_HEIGHT * 2, 4);
		// true asks for fullscreen. RatioResolutionPolicy keeps the canvas aspect ratio when the
		// surface is scaled to the screen.
		final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
		return new Engine(engineOptions);
	}

	@Override
	public Scene onLoadScene() {
		// Two layers; the calibration overlays add their shapes to the top one so they draw over
		// the bottom layer.
		mScene = new Scene(2);
		return mScene;
	}
}
