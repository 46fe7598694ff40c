/*
 * Holds per-model layout, frame counts and bitmaps for the rocket launchers, plus the Mode and
 * drag points that the processor and touch listener share. SetGunInfo must come before
 * InitResources, which runs only while the cache is not Loaded. InitResources clears the caches,
 * loads sounds and chooses settings by the gun's bitmap id. It then builds the bitmaps in
 * dependency order, each cropped or rotated from one loaded before it, and finally marks the cache
 * Loaded and registers it globally. The constructor starts every instance in LOADED mode with no
 * animation pending.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GlobalCacheManager;
import com.raldeza.realgunshotslib.GlobalObject;

public class GunPlay_RocketLauncher_State extends GunPlayBaseState {
	/**
	 * Mode values; the processor draws LOADED, EMPTY and FIRING.
	 */
	public static final int PLAY=0;
	public static final int RELOAD=1;
	public static final int LOADED=2;
	public static final int FIRING=3;
	public static final int EMPTY=4;
	
	public int Mode;
	
	public Bitmap fullRocketBitmap;	
	public Bitmap emptyRocketBitmap;
	public Bitmap emptyGunBitmap;
	public Bitmap emptyGunBitmap_Firing;
	public Bitmap fullBitmap;//full loaded gun bitmap
	
	/**
	 * The touch position where a drag began and its latest position; DrawFullRocket moves the
	 * spare rocket by their difference while isDragging is true.
	 */
	public Point firstDownPos=new Point();
	public Point draggedPos=new Point();
	public boolean isDragging;
	
	public float bulletEndX;
	/**
	 * Set to a tenth of the canvas height at construction.
	 */
	public int textHeight;

	/**
	 * Sound pool id of the model's reload sound, set in InitResources.
	 */
	int reloadID;
	GunInfo info;
	
	/**
	 * Source column where the empty-gun crop starts; pixels left of it are dropped.
	 */
	private int gunLine;
	/**
	 * Frames of flame and flash at the start of a shot, then the total shot frames; the difference
	 * between them is the recoil phase.
	 */
	public int FireTotalFrame;
	public int ShootTotalFrame;
	
	/**
	 * Width in source pixels kept from the full rocket bitmap for the loaded-rocket image.
	 */
	private int rocketLine;
	/**
	 * Top of the loaded rocket as a fraction of the gun rect height.
	 */
	private float rocketStartRatio;
	private float rocketHeightRatio;//height ratio of gun bitmap
	private float endingRatio;//right edge of the gun as ratio of canvas width
	private float divisionRatio;//canvas width ratio dividing the loaded rocket and the gun
	private float rocketLeftRato=0;//left edge of the loaded rocket as ratio of canvas width
	
	public Bitmap fire;
	/**
	 * Uncropped flame bitmap from which fire and backFire are cut.
	 */
	private Bitmap originalFire;
	public Bitmap backFire;
	
	private int choosenGunID;
	
	public float GetRocketStartRatio()
	{
		return rocketStartRatio;
	}
	
	public float GetRocketHeightRatio()
	{
		return rocketHeightRatio;
	}
	public float GetDivisionRatio()
	{
		return divisionRatio;
	}	
	public float GetEndingRatio()
	{
		return endingRatio;
	}
	public float GetRocketLeftRatio()
	{
		return rocketLeftRato;
	}
	@Override
	public void SetGunInfo(GunInfo info)
	{
		this.info=info;
		choosenGunID=info.bmpID;
	}
	
	public GunPlay_RocketLauncher_State() {
		alreadyDown = false;
		textHeight = (int) (DisplayManager.GetCanvasHeight() * 0.1f);
		cookie=0;
		bulletEndX=0;
		this.alreadyLoadedBG = false;
		fireAgain=false;
		this.Mode=LOADED;
	}	
	public boolean fireAgain;
	
	@Override
	public void InitResources(Handler handler) {
		// Once the cache is Loaded, repeat calls do nothing.
		if (this.cache.GetCacheStatus() != CacheManager.Loaded) {
			//do initialization
			 this.cache.CleanAll();
			 GlobalCacheManager.CleanAllCache();

			 info.LoadSound();
			 
			 // rocketID stays 0 if the id matches none of the three models.
			 int rocketID = 0;
			 if (choosenGunID == R.drawable.rocketlauncher_rpg7){
				 rocketID = R.drawable.rocketlauncher_rpg7_rocket;
				 rocketLeftRato = 0f;
				 divisionRatio = 0.35f;
				 gunLine = 159;
				 rocketLine = 264;
				 rocketStartRatio = 0.36f;
				 rocketHeightRatio = 0.22f;
				 endingRatio = 0.9f;
				 ShootTotalFrame = 20;
				 FireTotalFrame = 10;
				 reloadID = info.getSoundPool().load(
							GlobalObject.GetCurrentActivity(), R.raw.rpg7_reload, 1);				 
			 }
			 if(choosenGunID == R.drawable.rocketlauncher_rpg29){
				 rocketID = R.drawable.rocketlauncher_rpg29_rocket;
				 rocketLeftRato = 0f;
				 divisionRatio = 0.15f;
				 gunLine = 1;
				 rocketLine = 1;
				 rocketStartRatio = 0.24f;
				 rocketHeightRatio = 0.22f;
				 endingRatio = 0.9f;
				 ShootTotalFrame = 20;
				 FireTotalFrame = 10;
				 reloadID = info.getSoundPool().load(
							GlobalObject.GetCurrentActivity(), R.raw.rpg29_reload, 1);	
			 }				 
			 if(choosenGunID == R.drawable.rocketlauncher_at4){
				 rocketID = R.drawable.rocketlauncher_at4_rocket;
				 rocketLeftRato = 0f;
				 divisionRatio = 0.15f;
				 gunLine = 1;
				 rocketLine = 1;
				 rocketStartRatio = 0.24f;
				 rocketHeightRatio = 0.48f;
				 endingRatio = 0.9f;
				 ShootTotalFrame = 20;
				 FireTotalFrame = 10;
				 reloadID = info.getSoundPool().load(
							GlobalObject.GetCurrentActivity(), R.raw.at4_reload, 1);	
			 }
			 // Each step sends message 0 to the handler when one is given, once per resource.
			 if (fullRocketBitmap == null || fullRocketBitmap.isRecycled()) {
				cache.AddBitmap(rocketID);
				fullRocketBitmap = this.cache.GetBitmap(rocketID);
				if (handler != null)
					handler.sendEmptyMessage(0);
			}
			 if (emptyRocketBitmap == null || emptyRocketBitmap.isRecycled()) {
					// Keeps columns 0..rocketLine-1 of the full rocket; rocketLine must not exceed
					// the bitmap width, or Bitmap.createBitmap throws IllegalArgumentException.
					emptyRocketBitmap=Bitmap.createBitmap(fullRocketBitmap, 0, 0, rocketLine,
							this.fullRocketBitmap.getHeight());
					cache.AddRawBitmap(this.emptyRocketBitmap);
					if (handler != null)
						handler.sendEmptyMessage(0);
				}
			if (fullBitmap == null || fullBitmap.isRecycled()) {
				this.cache.AddBitmap(choosenGunID);
				this.fullBitmap = this.cache.GetBitmap(choosenGunID);
				if (handler != null)
					handler.sendEmptyMessage(0);
			}
			if (emptyGunBitmap == null || emptyGunBitmap.isRecycled()) {
				// Keeps the columns from gunLine to the right edge, so this must follow the full
				// gun load above.
				emptyGunBitmap=Bitmap.createBitmap(fullBitmap, gunLine, 0, fullBitmap.getWidth()-gunLine,
						this.fullBitmap.getHeight());
				cache.AddRawBitmap(this.emptyGunBitmap);
				if (handler != null)
					handler.sendEmptyMessage(0);
			}
			if (emptyGunBitmap_Firing == null || emptyGunBitmap_Firing.isRecycled()) {			
				// Derived from emptyGunBitmap, so it must run after that crop.
				emptyGunBitmap_Firing = GUtils.GetRotatedBitmap(emptyGunBitmap, 1f, 5f, -1, -1, false);
				cache.AddRawBitmap(this.emptyGunBitmap_Firing);
				if (handler != null)
					handler.sendEmptyMessage(0);
			}
			if (originalFire == null || originalFire.isRecycled()) {
				this.cache.AddBitmap(R.drawable.fire);
				this.originalFire = this.cache.GetBitmap(R.drawable.fire);
				if (handler != null)
					handler.sendEmptyMessage(0);
			}
			if (fire == null || fire.isRecycled()){
				int line = 260;
				// Keeps every column from 260 to the right edge of the flame image.
				fire = Bitmap.createBitmap(
						originalFire, line, 0, originalFire.getWidth()-line,
						this.originalFire.getHeight());
				cache.AddRawBitmap(this.fire);
				if (handler != null)
					handler.sendEmptyMessage(0);
			}
			if (backFire == null || backFire.isRecycled()){
				int line = 445;

				// A strip 75 pixels wide starting at column 445, so the flame image must be at
				// least 520 pixels wide.
				backFire = Bitmap.createBitmap(
						originalFire, line, 0, 75,
						this.originalFire.getHeight());
				cache.AddRawBitmap(this.backFire);
				if (handler != null)
					handler.sendEmptyMessage(0);
			}

			// Set only after all bitmaps exist; DoOnDraw checks this status before drawing them.
			this.cache.SetCacheStatus(CacheManager.Loaded);
			GlobalCacheManager.AddCache(this.cache);
		}

	}
	
	/**
	 * Only delegates to the base class frame step.
	 */
	@Override
	public void Next() {
		super.Next();
	}

}
