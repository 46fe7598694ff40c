/*
 * LoadAndShow puts up the loading layout, then starts a LoadThread. Its LoadingHandler holds the
 * callback and the layout's progress bar.
 */
package com.raldeza.realgunshotslib;

import android.app.Activity;
import android.widget.ProgressBar;

import com.raldeza.realgunshots.R;

/**
 * Shows the loading layout and loads the global bitmaps and sounds off the UI thread. The
 * callback runs on the UI thread once everything is loaded.
 */
public class AsyncGlobalResourceLoader {

	public interface AsyncCallback {
		void callbackCall();
	}

	/**
	 * Must be called on the UI thread: the handler belongs to the thread that creates it.
	 */
	public static void LoadAndShow(Activity act, AsyncCallback callback) {
		act.setContentView(R.layout.loading);
		ProgressBar bar = (ProgressBar) act.findViewById(R.id.loadingProgress);
		new LoadThread(act, new LoadingHandler(callback, bar)).start();
	}
}
