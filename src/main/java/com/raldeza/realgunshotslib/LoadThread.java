/*
 * Runs resource loading off the UI thread with ResourceManager's ID lists, then sends message 100
 * to tell the handler that loading has finished.
 */
package com.raldeza.realgunshotslib;

import android.app.Activity;

import com.raldeza.realgunshots.ResourceManager;

class LoadThread extends Thread{
	LoadingHandler handler;
	Activity act;
	public LoadThread(Activity activity, LoadingHandler h){
		this.act = activity;
		this.handler = h;
	}
	public void run(){
		GlobalResourceManager.InitGlobalResource(act, handler, 
				ResourceManager.globalBitmapIDs,
				ResourceManager.globalSoundIDs);
		handler.sendEmptyMessage(100);
	}
}
