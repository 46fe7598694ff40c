package org.anddev.andengine.extension.input.touch.controller;

/**
 * Stand-in for the AndEngine MultiTouch extension's MultiTouchException: not the real library.
 * Thrown when the Android version has no multi-touch.
 */
public class MultiTouchException extends Exception {
	private static final long serialVersionUID = 1L;

	public MultiTouchException() {
	}
}
