package org.anddev.andengine.extension.input.touch.controller;

/**
 * Stand-in for the AndEngine MultiTouch extension's MultiTouchException: not the real library.
 * Meant for an Android version without multi-touch; the app needs none that old, so it is never
 * thrown.
 */
public class MultiTouchException extends Exception {
}
