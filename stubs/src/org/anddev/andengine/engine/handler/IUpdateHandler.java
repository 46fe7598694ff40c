package org.anddev.andengine.engine.handler;

/**
 * Stand-in for AndEngine's IUpdateHandler: not the real library. Something the engine calls once per
 * frame with the seconds since the last frame.
 */
public interface IUpdateHandler {
	/**
	 * AndEngine's version also declares reset.
	 */
	public void onUpdate(final float pSecondsElapsed);
}
