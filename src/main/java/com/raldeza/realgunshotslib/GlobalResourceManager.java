/*
 * Loads a fixed set of bitmap and sound resources once and shares them through static state,
 * handing bitmaps out by resource ID and playing sounds by resource ID. InitGlobalResource fills
 * every cache and sends one empty handler message per bitmap and per sound so a caller can show
 * progress. GetBitmap returns null until that has run. playSound needs it to have run first,
 * because soundPool is only created there.
 */
package com.raldeza.realgunshotslib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

public class GlobalResourceManager{
	private static int[] bmpIDs = null;
	private static int[] soundIDs = null;
    private static Bitmap[] bmps = null;
    private static SoundPool soundPool;
    /**
     * Maps each sound resource ID to the ID that SoundPool.load returned, so playSound can be
     * called with resource IDs; an unknown key yields 0.
     */
    private static SparseIntArray dic = new SparseIntArray();
    
    @SuppressLint("NewApi")
    static public Bitmap LoadBitmap(int resId){
   	 BitmapFactory.Options opt = new BitmapFactory.Options();
     opt.inSampleSize = 1;
		// The SDK string is parsed to an int, and inScaled is turned off so the bitmap keeps the
		// resource's pixel size instead of being scaled for screen density.
		if( Integer.valueOf(Build.VERSION.SDK)>=Build.VERSION_CODES.DONUT)
			opt.inScaled = false;
     return BitmapFactory.decodeResource(GlobalObject.GetCurrentActivity().getResources(), 
   		  resId, opt);
  }
    
   /**
    * Does a linear search of bmpIDs and returns null for an unknown ID or before init. A missing
    * or recycled entry is decoded again on each call rather than stored back.
    */
   static public Bitmap GetBitmap(int resId){
   	Bitmap rtn = null;
   	if(bmpIDs==null) return rtn;
   	for(int i=0; i<bmpIDs.length;i++){
   		if(bmpIDs[i] == resId){
   			if(bmps[i]==null || bmps[i].isRecycled()){
   				return LoadBitmap(resId);
   			}
   			return bmps[i];
   		}
   	}
   	return rtn;
   }
   
   /**
    * Always false, so InitGlobalResource decodes every bitmap up front.
    */
   public static boolean IsInLoadOnFly(int ID){
   		return false;
   }
   
   @SuppressLint("NewApi")
   static public void InitGlobalResource(final Activity act, Handler loadingHandler, 
   		int[] bmpIds, int[] soundIds){
   	// The null check on bmpIDs makes later calls do nothing, so the ID lists passed the first time
   	// stay fixed.
   	synchronized(act){
   		if(bmpIDs==null){
   			bmpIDs = bmpIds;
   			soundIDs = soundIds;
   			bmps = new Bitmap[bmpIDs.length];
   			BitmapFactory.Options opt = new BitmapFactory.Options();
   			int i;
   			for(i=0; i<bmpIDs.length;i++){
   				if(IsInLoadOnFly(bmpIDs[i])== false){
   					opt.inSampleSize = 1;
   					if( Integer.valueOf(Build.VERSION.SDK)>=Build.VERSION_CODES.DONUT)
   						opt.inScaled = false;
   					bmps[i] = BitmapFactory.decodeResource(act.getResources(), 
   							  bmpIDs[i], opt);
   				}else{
   					bmps[i] = null;
   				}
               // Sends one progress tick per bitmap, and the sound loop below sends one per sound.
               if(loadingHandler!=null){
              	 loadingHandler.sendEmptyMessage(0);
               }
           }
   			// Allows up to 5 streams to play at once on the music stream.
   			soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,100);
   	        for (i=0; i<soundIDs.length ; i++){
   	            int soundId = soundPool.load(act, soundIDs[i], 1);
   	            dic.put(soundIDs[i], soundId);
                if(loadingHandler!=null){
               	 loadingHandler.sendEmptyMessage(0);
                }
   	        }
   		}
   	}
   }
   public static void playSound(int resourceID, int cycleCount){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity());
		// Sound is on unless the "enable_sound" preference has been set to false.
		if(prefs.getBoolean("enable_sound", true)){
			AudioManager mgr = (AudioManager)GlobalObject.GetCurrentActivity().getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Scales playback by the device's music volume; for example, current 6 of max 15 gives
			// 0.4 on both channels.
			float streamVolume = streamVolumeCurrent / streamVolumeMax;
			soundPool.play(dic.get(resourceID), streamVolume, streamVolume, 1, cycleCount, 1.0f);
			return;
		}
   }
}
