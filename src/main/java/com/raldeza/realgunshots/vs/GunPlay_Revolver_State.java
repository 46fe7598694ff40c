/*
 * Holds the game state for one revolver session, which GunPlay_Revolver_Processor reads and
 * updates every frame. SetGunInfo picks the normal and firing gun infos. InitResources then loads
 * bitmaps and sounds and copies chamberSize and the frame counts from the gun info. Until
 * InitResources has run, chamberSize is 0 and chanceCalculator is null. Next performs the optional
 * auto-reload before deferring to the base class.
 */
package com.raldeza.realgunshots.vs;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshots.ResourceManager;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GlobalCacheManager;
import com.raldeza.realgunshotslib.GlobalObject;
import com.raldeza.realgunshotslib.GlobalResourceManager;
import com.raldeza.realgunshotslib.RevolverChance;

public class GunPlay_Revolver_State extends GunPlayBaseState {
    public static final int PLAY = 0;
    public static final int RELOAD = 1;
    /**
     * There are always six chamber flags, whatever chamberSize is, and GetTotalBullets counts all
     * six.
     */
    public boolean[] bullets = new boolean[6];
    public GunInfo normalInfo, fireInfo;
    /**
     * These three stay 0 until InitResources copies them from normalInfo.
     */
    public int ShootTotalFrame;
    public int FireTotalFrame;
    public int chamberSize;

    public int currentIndex; // 0 - 5

    // Indicate Play or Reload
    public int Mode;

    public RevolverChance chanceCalculator;

    public boolean showChanceNumber = false;

    // Cylinder spin
    public long spinTime = 500;
    public long lastSpinStartTime = 0;

    /**
     * The constructor defaults it to half the canvas width, so the reload cylinder has a position
     * before the bullet column is first drawn.
     */
    public int bulletEnd;
    public float bulletEndX;
    public boolean fireAgain;

    public GunPlay_Revolver_State() {
        super();
        alreadyDown = false;
        bulletEnd = DisplayManager.GetCanvasWidth() / 2;
        cookie = 0;
        bulletEndX = 0;
        alreadyLoadedBG = false;
        fireAgain = false;
        // chanceCalculator is still null at this point, so this fill does not reset any chance.
        FillBullets(true);
        Mode = PLAY;

        currentIndex = 0;
        chanceCalculator = null;

        showChanceNumber = false;
        lastSpinStartTime = 0;
    }

    @Override
    public void SetGunInfo(GunInfo info) {
        // If fireAngle is at least 0, the firing info is a new GunInfo built from the normal one.
        // Otherwise it is searched for by gun name with series "fire", and the last match wins.
        normalInfo = info;
        if (info.fireAngle >= 0) {
            // New style, draw from origin
            fireInfo = new GunInfo(normalInfo);
        } else {
            for (GunInfo gunInfo : ResourceManager.GunInfos) {
                // Find the fire resource
                if (gunInfo.gunName.equalsIgnoreCase(info.gunName) && gunInfo.gunSeries.equalsIgnoreCase("fire")) {
                    fireInfo = gunInfo;
                }
            }
        }
        // With no match, fireInfo is the same object as normalInfo, so the SetIsFire call below
        // also marks normalInfo.
        if (fireInfo == null) {
            fireInfo = info;
        }
        fireInfo.SetIsFire(true);
    }

    @Override
    public void InitResources(Handler handler) {
        // Runs only while the cache is not yet Loaded. It clears this cache and every global cache
        // before adding resources. After each gun-bitmap or sound step, it sends an empty message
        // 0 to the handler.
        if (cache.GetCacheStatus() != CacheManager.Loaded) {
            cache.CleanAll();
            GlobalCacheManager.CleanAllCache();

            if (normalInfo.bmp == null || normalInfo.bmp.isRecycled()) {
                cache.AddResource(normalInfo, true);
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
            if (fireInfo.bmp == null || fireInfo.bmp.isRecycled()) {
                cache.AddResource(fireInfo, true);
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
            normalInfo.LoadSound();
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            fireInfo.LoadSound();
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }

            cache.AddBitmap(R.drawable.handgun_revolver_bullet_tail);
            cache.AddBitmap(R.drawable.handgun_revolver_cylinder);
            cache.AddBitmap(R.drawable.revolver_bullet);
            cache.AddBitmap(R.drawable.revolver_bullet_empty);

            cache.AddBitmap(R.drawable.info);
            cache.AddBitmap(R.drawable.target_icon);

            cache.AddBitmap(R.drawable.bang_chance);

            // Frame counts and chamber size are copied here, before the cache is marked Loaded,
            // which is the point at which drawing starts.
            chamberSize = normalInfo.chamberSize;
            ShootTotalFrame = normalInfo.ShootTotalFrame;
            FireTotalFrame = normalInfo.FireTotalFrame;
            // The calculator must exist before FillBullets, so that the refill resets it with all
            // chambers full.
            chanceCalculator = new RevolverChance(chamberSize);
            FillBullets(true);

            cache.SetCacheStatus(CacheManager.Loaded);
            GlobalCacheManager.AddCache(cache);
        }
    }


    @Override
    public void Next() {
        // The chamberSize > 0 test stops an auto-reload before InitResources has run. The
        // preference is read on every call, so changing it takes effect on the next frame.
        if(GetTotalBullets() == 0 && chamberSize > 0) {
            SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity());
            boolean autoReload = share.getBoolean("enable_autoreload", false);
            if(autoReload){
                GlobalResourceManager.playSound(R.raw.load_bullet, 0);
                FillBullets(true);
            }
        }
        super.Next();
    }

    public int GetTotalBullets() {
        int re = 0;
        for (int i = 0; i < bullets.length; i++) {
            if (bullets[i]) {
                re++;
            }
        }
        return re;
    }

    /**
     * Sets all six flags to the same value. Once chanceCalculator exists, it also resets it from
     * the new flags.
     */
    public void FillBullets(boolean flag) {
        for (int i = 0; i < bullets.length; i++) {
            bullets[i] = flag;
        }
        if (null != chanceCalculator) {
            chanceCalculator.ResetChance(bullets);
        }
    }
}
