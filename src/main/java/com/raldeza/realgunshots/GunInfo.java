/*
 * Holds one weapon's display and firing parameters together with its lazily loaded bitmap and
 * sounds. The geometry fields are ratios of the image size, and the frame counts can set the
 * shooting interval. HasInfo checks the assets folder once for a matching description file.
 * LoadBmp, LoadSound and playSound reach resources through GlobalObject's current activity, so an
 * activity must be current when they run. FreeSound releases the pool and clears the id map, so
 * the next LoadSound starts fresh. The copy constructor duplicates configuration only.
 */
package com.raldeza.realgunshots;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseIntArray;

import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GlobalObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class GunInfo {
	/**
	 * The gun image.
	 */
	public int bmpID;
	public Bitmap bmp=null;
	/**
	 * Extra part images keyed by their drawable id; LoadBmp fills this only for the brownbess
	 * image.
	 */
	public Map<Integer,Bitmap> additionalBmp=new HashMap<Integer,Bitmap>();
	/**
	 * -1 means no fire sound, and LoadSound then creates the pool without loading anything into
	 * it.
	 */
	private int fireSoundID;
	public SoundPool soundPool=null;
	/**
	 * Maps a raw resource id to the sound id returned by SoundPool.load, so playSound can accept
	 * either kind of id.
	 */
	private SparseIntArray dic=new SparseIntArray();
	/**
	 * The gun series, also used to build the info file name.
	 */
	public String gunSeries;
	/**
	 * The gun name, also used to build the info file name.
	 */
	public String gunName;
	/**
	 * The fire location delta x, it's a ratio of width.
	 */
	public float fireSpace;
	/**
	 * The fire location delta y, it's a ratio of height.
	 */
	public float fireHeight;
	/**
	 * The top location of the fire, it's a ratio of height.
	 */
	public float fireStart;
	/**
	 * Delay between shots. The shorter constructor derives it as 30 ms per shoot frame, so 4
	 * frames gives 120 ms.
	 */
	public int ShootingIntervalInMS;
	/**
	 * Once true, HasInfo returns the cached hasInfo without opening the assets again.
	 */
	private boolean detected;
	private boolean hasInfo;
	/**
	 * The chamber size.
	 */
	public int chamberSize;
	public int ShootTotalFrame;
	public int FireTotalFrame;
	public boolean isAuto;
	/**
	 * The angle the image is rotated by when it is used as a fire gun info.
	 */
	public float fireAngle;
	/**
	 * The trim ratio of top used when rotating the image.
	 */
	private float topTrimRatio;
	/**
	 * The trim ratio of left used when rotating the image.
	 */
	private float leftTrimRatio;
	/**
	 * When set before LoadBmp, the decoded image is rotated by fireAngle with the two trim ratios
	 * applied.
	 */
	private boolean isFireGunInfo;
	public void SetIsFire(boolean isFire){
		isFireGunInfo=isFire;
	}
	public boolean HasInfo() {
		if(detected) return hasInfo;
		detected=true;
		try {
			// The name joins gunName and gunSeries with a dot and turns slashes into spaces, the
			// same rule InfoActivity uses to read the file. A gun "A/B" in series "X" gives "A
			// B.X".
			String infoFileName =this.gunName+"."+this.gunSeries;
			infoFileName=infoFileName.replace('/', ' ').replace('\\', ' ');
			Activity act = GlobalObject.GetCurrentActivity();
			AssetManager am = act.getAssets();
			// Opening the file is enough to prove it exists. Any exception, including one from a
			// missing current activity, leaves hasInfo false.
			InputStream is = am.open("info/" + infoFileName);
			is.close();
			this.hasInfo = true;
		} catch (Exception e) {	this.hasInfo=false; }
		return hasInfo;
	}
	GunInfo(int bmpID,int fireSoundID,String series,String gunName,float fireSpace, float fireHeight,float fireStart,
			int chamberSize,int ShootTotalFrame,int FireTotalFrame,boolean isAuto,float fireAngle,float topTr,float lefTr){
		this.bmpID=bmpID;
		this.fireSoundID=fireSoundID;
		this.gunSeries=series;
		this.gunName=gunName;
		this.fireSpace=fireSpace;
		this.fireHeight=fireHeight;
		this.fireStart=fireStart;
		this.chamberSize=chamberSize;
		this.ShootTotalFrame=ShootTotalFrame;
		this.FireTotalFrame=FireTotalFrame;
		this.isAuto=isAuto;
		this.detected=false;
		this.fireAngle=fireAngle;
		topTrimRatio=topTr;
		leftTrimRatio=lefTr;
		this.isFireGunInfo=false;
		
		ShootingIntervalInMS=30*this.ShootTotalFrame;
	}
	GunInfo(int bmpID, int fireSoundID, String series, String gunName,
			float fireSpace, float fireHeight, float fireStart,
			int chamberSize, int ShootTotalFrame, int FireTotalFrame,
			boolean isAuto, float fireAngle, float topTr, float lefTr,
			int ShootingIntervalInMS) {
		this.bmpID=bmpID;
		this.fireSoundID=fireSoundID;
		this.gunSeries=series;
		this.gunName=gunName;
		this.fireSpace=fireSpace;
		this.fireHeight=fireHeight;
		this.fireStart=fireStart;
		this.chamberSize=chamberSize;
		this.ShootTotalFrame=ShootTotalFrame;
		this.FireTotalFrame=FireTotalFrame;
		this.isAuto=isAuto;
		this.detected=false;
		this.fireAngle=fireAngle;
		topTrimRatio=topTr;
		leftTrimRatio=lefTr;
		this.isFireGunInfo=false;
		
		this.ShootingIntervalInMS=ShootingIntervalInMS;
	}
	
	@SuppressLint("NewApi")
	public void LoadBmp(){
		// A decoded bitmap is reused; a recycled one is decoded again.
		if (bmp != null && !bmp.isRecycled()) return;
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inSampleSize = 1;
		if (Integer.valueOf(Build.VERSION.SDK)
				.intValue() >= Build.VERSION_CODES.DONUT) {
			// Turning off density scaling keeps the decoded bitmap at the resource's own pixel
			// size instead of the screen density.
			options.inScaled = false;
		}
		bmp=BitmapFactory.decodeResource(GlobalObject.GetCurrentActivity().getResources(), this.bmpID,options);
		// The rotated bitmap replaces the decoded one, so from here on bmp holds the rotated
		// image.
		if(isFireGunInfo) this.bmp=GUtils.GetRotatedBitmap(bmp, 1f,fireAngle, topTrimRatio,leftTrimRatio,true);
		
		// Only this weapon has separate cover, hammer and trigger images. They are decoded with
		// the same options as the main image.
		if(this.bmpID==R.drawable.misc_brownbess)
		{
			additionalBmp.put(R.drawable.misc_brownbess_cover, BitmapFactory.decodeResource(GlobalObject.GetCurrentActivity().getResources(), R.drawable.misc_brownbess_cover,options));
			additionalBmp.put(R.drawable.misc_brownbess_hammer, BitmapFactory.decodeResource(GlobalObject.GetCurrentActivity().getResources(), R.drawable.misc_brownbess_hammer,options));
			additionalBmp.put(R.drawable.misc_brownbess_trigger, BitmapFactory.decodeResource(GlobalObject.GetCurrentActivity().getResources(), R.drawable.misc_brownbess_trigger,options));
		}
	}
	
	public void LoadSoundById(int id){
		// Does nothing until LoadSound has created the pool.
		if(soundPool!=null){
			int soundId=soundPool.load(GlobalObject.GetCurrentActivity(), id, 1);
			dic.put(id, soundId);
		}
	}
	
	public void LoadSound(){
		// Builds a pool when none exists, or when a real fire sound is missing from the map. After
		// FreeSound, for example, the pool is null and the map empty, so a new pool is made and
		// the fire sound is loaded again.
		if(soundPool==null||(fireSoundID!=-1&&dic.indexOfKey(this.fireSoundID)<0)){
			// Up to 10 sounds can play at once on the music stream.
			soundPool=new SoundPool(10,AudioManager.STREAM_MUSIC,100);
			if(fireSoundID!=-1){
				int id=soundPool.load(GlobalObject.GetCurrentActivity(), this.fireSoundID, 1);
				dic.put(fireSoundID, id);
			}
		}
	}
	
	public void FreeSound(){
		if(soundPool!=null){
			soundPool.release();
			soundPool=null;
			dic.clear();
		}
	}
	

	public void playFireSound(){
		playSound(fireSoundID,0);
	}
	public SoundPool getSoundPool(){
		return soundPool;
	}
	
	
	public void playSound(int resourceID,int loop){
		// The enable_sound preference counts as on when it has never been set.
		boolean soundOn=PreferenceManager.getDefaultSharedPreferences(GlobalObject
				.GetCurrentActivity()).getBoolean("enable_sound", true);
		if(!soundOn) return;
        if(soundPool==null){ 
			return;
		}
        AudioManager mgr = (AudioManager)GlobalObject.GetCurrentActivity().getSystemService(Context.AUDIO_SERVICE);
        float volumn=mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolumn=mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        
        // Playback volume is the music stream's current level as a fraction of its maximum, used
        // for both channels. A level of 6 out of 15 gives 0.4.
        float volume=volumn/maxVolumn;
        int re=0;
        // Loaded sounds are looked up by resource id; otherwise the id is played as a sound id directly
        if(dic.indexOfKey(resourceID)>=0){
        	re=soundPool.play(dic.get(resourceID),volume,volume,1,loop,1f);
        }else{
        	re=soundPool.play(resourceID, volume, volume, 1,loop, 1f);
        }
		// SoundPool.play returns 0 when playback fails, and that case is only logged.
		if(re==0){
			Log.e("DEBUGTAG3","Play sound error: ["+String.valueOf(resourceID) +"] ["+String.valueOf(re)+"]");
		}
	}
	
	/**
	 * Copies configuration only. The bitmaps, sound pool, loaded sound ids and cached HasInfo
	 * result start empty, and the fire flag starts false.
	 */
	public GunInfo(GunInfo info)
	{
		this(info.bmpID,info.fireSoundID,info.gunSeries,info.gunName,info.fireSpace,info.fireHeight,info.fireStart,info.chamberSize,
				info.ShootTotalFrame,info.FireTotalFrame,info.isAuto,info.fireAngle,info.topTrimRatio,info.leftTrimRatio,info.ShootingIntervalInMS);
	}
}
