/*
 * Tracks the shooting state of an ordinary gun: its normal and firing GunInfo, the magazine
 * counters and the frame counts of one shot. SetGunInfo must run before InitResources, which loads
 * both GunInfo objects and fills the counters before it marks the cache Loaded. The touch and
 * shake handlers start shots by setting cookie to ShootTotalFrame. Next reloads an empty magazine
 * when autoreload is on and pre-spends the bullet for the next automatic shot.
 */
package com.raldeza.realgunshots.vs;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshots.ResourceManager;
import com.raldeza.realgunshotslib.GlobalCacheManager;
import com.raldeza.realgunshotslib.GlobalObject;
import com.raldeza.realgunshotslib.GlobalResourceManager;

public class GunPlay_Generic_State extends GunPlayBaseState {
	public int FireTotalFrame;
	public int ShootTotalFrame;
	public GunInfo normalInfo;
	public GunInfo fireInfo;
	public long lastShootTime;
	public boolean isAuto;
	public float bulletEndX; // record end of bullet
	// magazine full capacity, does not change
	public int chamberSize;
	public int availableBullets; // current number of bullets, set to chamberSize when the magazine is filled
	public boolean fireAgain;
	/**
	 * Reads cookie as the frames left in the shot. For example, with ShootTotalFrame 10 and
	 * FireTotalFrame 3, cookie 7 gives 10 - 7 = 3 and returns true, and cookie 8 gives 2 and
	 * returns false; a cookie of zero or less returns false.
	 */
	public boolean IsFiring() {
		if (cookie > 0) {
			return ShootTotalFrame - cookie >= FireTotalFrame;
		}
		return false;
	}
	
	public GunPlay_Generic_State(){
		isAuto = false;
		alreadyDown = false;
		cookie = 0;
		bulletEndX = 0;
		availableBullets = 0;
		alreadyLoadedBG = false;
		fireAgain = false;
		lastShootTime = -1;
	}
	
	@Override
	public void SetGunInfo(GunInfo info) {
		normalInfo = info;
		// A non-negative fireAngle reuses a copy of the same info. Otherwise the list is searched
		// for the same name in the "fire" series, and the last match wins.
		if(normalInfo.fireAngle >=0){
			fireInfo = new GunInfo(normalInfo);
		}else{
    		for (GunInfo fInfo : ResourceManager.GunInfos) {
    			if(fInfo.gunName.equalsIgnoreCase(info.gunName)){
    				if(fInfo.gunSeries.equalsIgnoreCase("fire")){
    					fireInfo = fInfo;
    				}
    			}
    		}
		}
		// With no match, the normal info itself is used, so SetIsFire below also marks normalInfo.
		if(fireInfo == null){
			fireInfo = info;
		}
		fireInfo.SetIsFire(true);
	}
	
	@Override
	public void InitResources(Handler h) {

		if (cache.GetCacheStatus() != CacheManager.Loaded) {
			cache.CleanAll();
			GlobalCacheManager.CleanAllCache();
    		if (Runtime.getRuntime().maxMemory() != 0) {
    			if (fireInfo.bmp == null || fireInfo.bmp.isRecycled()) {
    				cache.AddResource(fireInfo,true);
					if (h != null) h.sendEmptyMessage(0);

    			}
    			if (normalInfo.bmp == null || normalInfo.bmp.isRecycled()) {
    				cache.AddResource(normalInfo,true);
					if (h != null) h.sendEmptyMessage(0);
    			}
        			
    			cache.AddBitmap(R.drawable.bullet_100);
    			cache.AddBitmap(R.drawable.bullet_empty_100);
    			cache.AddBitmap(R.drawable.info);
    			cache.AddBitmap(R.drawable.target_icon);
    			
    			if(normalInfo.bmpID == R.drawable.machinegun_m1919){
    				cache.AddBitmap(R.drawable.m1919_bullets100);
    			}
    			if(normalInfo.bmpID == R.drawable.machinegun_negev){
    				cache.AddBitmap(R.drawable.machinegun_negev_bullets);
    			}
    			
    			normalInfo.LoadSound();
				if (h != null) h.sendEmptyMessage(0);

    			fireInfo.LoadSound();
				if (h != null) h.sendEmptyMessage(0);

				//special gun m1garand has a clip loading sound
				if(normalInfo.bmpID == R.drawable.assaultrifle_m1garand){
					cache.AddBitmap(R.drawable.assaultrifle_m1garand_clip);
					fireInfo.LoadSoundById(R.raw.m1_garand_clip);
				}
				
    			// Counters are filled before the status becomes Loaded, because the input handlers
    			// ignore events until then.
    			availableBullets = normalInfo.chamberSize;
    			chamberSize = normalInfo.chamberSize;
    			ShootTotalFrame = normalInfo.ShootTotalFrame;
    			FireTotalFrame = normalInfo.FireTotalFrame;
    			cache.SetCacheStatus(CacheManager.Loaded);
    			GlobalCacheManager.AddCache(cache);
    		}

		}
	}

	@Override
	public void Next() {
		// Checked on every frame, but only with an empty magazine and a non-zero capacity.
		if(availableBullets == 0 && chamberSize > 0){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity());
			boolean autoreload = sp.getBoolean("enable_autoreload", false);
			if(autoreload){				
				GlobalResourceManager.playSound(R.raw.load_bullet,0);
				availableBullets = chamberSize;
			}
		}
		super.Next();
		// When cookie reaches 1 with the finger held in automatic mode, one bullet is spent ahead
		// and fireAgain is set; onTouch spends nothing more while fireAgain is set.
		if(isAuto && alreadyDown && cookie == 1){
			if(availableBullets>0 && !fireAgain){
				availableBullets-=1;
				fireAgain = true;
			}else if(availableBullets<=0){
				GlobalResourceManager.playSound(R.raw.block,0);
			}
		}
	}
}
