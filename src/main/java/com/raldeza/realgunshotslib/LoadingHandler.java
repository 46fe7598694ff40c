/*
 * Moves a progress bar forward on every loading message and, on message 100, fills the bar and
 * runs the completion callback.
 */
package com.raldeza.realgunshotslib;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.raldeza.realgunshots.ResourceManager;

class LoadingHandler extends Handler{
	ProgressBar pb;
	AsyncGlobalResourceLoader.AsyncCallback callback;
	public LoadingHandler(AsyncGlobalResourceLoader.AsyncCallback p_callBack, ProgressBar bar) {
		callback = p_callBack;
		pb = bar;
	}
	public void handleMessage(Message msg){
		final int LOADING_SUM = ResourceManager.GetTotalRes() + 1;
		// Uses integer division; for example, 9 resources give a LOADING_SUM of 10 and a step of
		// 10, while more than 99 resources give a step of 0.
		final int INCREASING = 100/LOADING_SUM;
		int progress = pb.getProgress() + INCREASING;
		if(progress > 100){
			progress = 100;
		}
		pb.setProgress(progress);
		// message 100 signals that loading has finished
		if(msg.what == 100){
			pb.setProgress(100);
			callback.callbackCall();
		}
	}
}
