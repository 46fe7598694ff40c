package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

/**
 * Stand-in for AndEngine's EngineOptions: not the real library. Only the camera is used; the stand-in
 * neither changes the window nor draws.
 */
public class EngineOptions {
	private final Camera mCamera;

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation,
			final IResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		this.mCamera = pCamera;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	/**
	 * The screen orientation the game wants.
	 */
	public static enum ScreenOrientation {
		/**
		 * AndEngine also has PORTRAIT.
		 */
		LANDSCAPE
	}
}
