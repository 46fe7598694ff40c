/*
 * Holds the paintball gun's bitmaps, sound ids, ammo and drag state, and recomputes each on-screen
 * rectangle from the canvas size and the gun's fitted rect on every call. The touch listener
 * writes drag positions and load flags, and the processor reads them to draw. DoFire is the only
 * place that spends a round, gated by the tank, the ammo and fireInterval. InitResources fills in
 * the bitmaps and sounds; the rect methods dereference those bitmaps, so they depend on loading
 * having finished.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GlobalCacheManager;
import com.raldeza.realgunshotslib.GlobalObject;

import java.util.Random;

public class GunPlay_BTElite_State extends GunPlayBaseState {
	public Bitmap btElite, ball, airTank, pod, target;
	public int fireSoundId, screwSoundId, reloadSoundId;

	public Rect GetBTEliteInitRect() {
		int screenWidth = DisplayManager.GetCanvasWidth();
		int screenHeight = DisplayManager.GetCanvasHeight();
		Rect gunRect = new Rect();
		gunRect.left = (int) (screenWidth * 0.1);
		gunRect.top = 0;
		gunRect.right = screenWidth;
		gunRect.bottom = screenHeight;
		// A null canvas is passed so the gun's fitted rect comes back for layout; the other rects
		// here are derived from it.
		gunRect = GUtils.DrawBitmapInRect(gunRect, btElite, null, 1);
		return gunRect;
	}

	public Rect GetFinalPodRect() {
		Rect btEliteRect = GetBTEliteInitRect();
		int width = btEliteRect.width();
		int height = btEliteRect.height();
		// Top is raised by a fifth of the gun height before height() is read again, so the pod
		// slot's height is 0.4 of 1.2h. Example: top 0 and height 500 give top -100 and bottom
		// -100 + 240 = 140. Horizontally the slot spans 35% to 60% of the gun width.
		btEliteRect.top = (int) (btEliteRect.top - 0.2f * height);
		btEliteRect.bottom = (int) (btEliteRect.top + 0.4f * btEliteRect.height());
		btEliteRect.left = (int) (btEliteRect.left + 0.35f * width);
		btEliteRect.right = (int) (btEliteRect.left + 0.25f * width);
		return btEliteRect;
	}

	public Rect GetFinalAirTankRect() {

		Rect rect = GetInitAirTankRect();
		Rect btEliteRect = GetBTEliteInitRect();
		// Keeps the start tank's size and moves its top-left corner to 70% across and 84% down the
		// gun rect; right and bottom are set first because width() and height() still read the old
		// corners.
		int left = (int) (btEliteRect.left + 0.7 * btEliteRect.width());
		int top = (int) (btEliteRect.top + 0.84 * btEliteRect.height());
		rect.right = rect.width() + left;
		rect.bottom = rect.height() + top;
		rect.left = left;
		rect.top = top;
		return rect;
	}

	public Rect GetInitAirTankRect() {
		Rect btEliteRect = GetBTEliteInitRect();
		Rect rect = new Rect();
		// Scales the tank bitmap by the same factor as the gun bitmap. For example, a 1000-pixel
		// gun drawn 500 wide gives 0.5, so a 200x100 tank becomes 100x50, placed in the canvas's
		// bottom-left corner.
		float scale = (1.0f * btEliteRect.width()) / btElite.getWidth();
		rect.left = 0;
		rect.right = rect.left + (int) (airTank.getWidth() * scale);
		rect.bottom = DisplayManager.GetCanvasHeight();
		rect.top = (int) (rect.bottom - airTank.getHeight() * scale);
		return rect;
	}

	public Rect GetInitPodRect() {
		Rect rect = GetBTEliteInitRect();
		int height = rect.height();
		// The pod is 60% of the gun rect's height, with its width kept to the bitmap's aspect
		// ratio, and it sits on the bottom edge a fiftieth of the canvas width in from the left.
		int wanted = (int) (height * 0.6f);

		rect.left = DisplayManager.GetCanvasWidth() / 50;
		rect.right = rect.left + wanted * pod.getWidth() / pod.getHeight();
		rect.bottom = DisplayManager.GetCanvasHeight();
		rect.top = rect.bottom - wanted;
		return rect;
	}

	public Rect GetPodRect() {
		Rect podRect = GetInitPodRect();
		// While dragging, the whole rect moves by the offset from the touch-down point, using the
		// same drag points as GetAirTankRect.
		if (isDragging) {
			podRect.left += draggedPos.x - firstDownPos.x;
			podRect.right += draggedPos.x - firstDownPos.x;
			podRect.top += draggedPos.y - firstDownPos.y;
			podRect.bottom += draggedPos.y - firstDownPos.y;
		}
		return podRect;
	}

	public Rect GetAirTankRect() {
		Rect airTankRect = GetInitAirTankRect();
		if (isDragging) {
			airTankRect.left += draggedPos.x - firstDownPos.x;
			airTankRect.right += draggedPos.x - firstDownPos.x;
			airTankRect.top += draggedPos.y - firstDownPos.y;
			airTankRect.bottom += draggedPos.y - firstDownPos.y;
		}
		return airTankRect;
	}

    public Rect GetTargetIconRect() {
        int iconHeight = (DisplayManager.GetCanvasHeight() / 6);
        int xSpacing = (DisplayManager.GetCanvasWidth() / 100);
        Rect r;
        // The icon sits just right of whatever occupies the bottom-left corner: the unloaded tank,
        // the round count, or the refill pod.
        if (!isAirTankLoaded) {
            r = GetInitAirTankRect();
        } else if (availableBullets > 0) {
            Paint p = GunPlay_BTElite_Processor.GetPreparedPaint();
            // Measuring maxBalls (200) rather than the current count keeps the icon from moving as
            // the count shrinks.
            String bulletNum = String.valueOf(this.maxBalls);
            r = new Rect();
            p.getTextBounds(bulletNum, 0, bulletNum.length(), r);
        } else
            r = GetInitPodRect();
        r.bottom = DisplayManager.GetCanvasHeight();
        r.left = r.right + xSpacing;
        r.top = r.bottom - iconHeight;
        // The icon is a sixth of the canvas height tall, with its width set by the target bitmap's
        // aspect ratio.
        r.right = r.left
                + this.target.getWidth() * iconHeight / (this.target.getHeight());
        return r;
    }

	public Rect GetTriggerRect() {
		Rect rect = GetBTEliteInitRect();
		Rect triggerRect = new Rect();
		triggerRect.top = rect.top;
		// The trigger zone is the top 40% of the gun rect, spanning 45% to 55% of its width.
		triggerRect.bottom = (int) (triggerRect.top + 0.4f * rect.height());
		triggerRect.left = (int) (rect.left + 0.45f * rect.width());
		triggerRect.right = (int) (triggerRect.left + 0.10f * rect.width());
		return triggerRect;
	}

	GunPlay_BTElite_State() {
		isLastFirstClickFire = false;
		this.isAirTankLoaded = false;
		availableBullets = this.maxBalls;
		// A lastFire of -1 lets the first shot pass the fireInterval check. The timings are 100 ms
		// between shots, 90 ms of ball flight and 50 ms of shake.
		this.lastFire = -1;
		this.fireInterval = 100;
		this.ballTime = this.fireInterval * 9 / 10;
		this.shakeInterval = this.fireInterval / 2;
	}

	public void InitResources(Handler h) {
		// Loading is skipped once the cache is marked Loaded. Otherwise it clears this cache and
		// the global caches and loads three sounds. It then adds only bitmaps that are missing or
		// recycled, sending message 0 to the handler, if there is one, after each.
		if (this.cache.GetCacheStatus() != CacheManager.Loaded) {
			cache.CleanAll();
			GlobalCacheManager.CleanAllCache();
			info.LoadSound();
			fireSoundId = info.getSoundPool().load(
					GlobalObject.GetCurrentActivity(), R.raw.paintball_fire, 1);
			screwSoundId = info.getSoundPool().load(
					GlobalObject.GetCurrentActivity(), R.raw.paintball_screw, 1);
			reloadSoundId = info.getSoundPool()
					.load(GlobalObject.GetCurrentActivity(),
							R.raw.load_bullet, 1);

			if (airTank == null || airTank.isRecycled()) {
				int id = R.drawable.misc_bt_elite_airtank;
				cache.AddBitmap(id);
				airTank = cache.GetBitmap(id);
				if (h != null)
					h.sendEmptyMessage(0);
			}
			if (btElite == null || btElite.isRecycled()) {
				int id = R.drawable.misc_bt_elite;
				cache.AddBitmap(id);
				btElite = cache.GetBitmap(id);
				if (h != null)
					h.sendEmptyMessage(0);
			}
			if (ball == null || ball.isRecycled()) {
				int id = R.drawable.misc_bt_elite_ball;
				cache.AddBitmap(id);
				ball = cache.GetBitmap(id);
				if (h != null)
					h.sendEmptyMessage(0);
			}
			if (pod == null || pod.isRecycled()) {
				int id = R.drawable.misc_bt_elite_pod;
				cache.AddBitmap(id);
				pod = cache.GetBitmap(id);
				if (h != null)
					h.sendEmptyMessage(0);
			}
			if (target == null || target.isRecycled()) {
				int id = R.drawable.target_icon;
				cache.AddBitmap(id);
				target = cache.GetBitmap(id);
				if (h != null)
					h.sendEmptyMessage(0);
			}
			// The cache is marked Loaded only after all five bitmaps are set, and the processor
			// and listener check that status before drawing or handling input.
			cache.SetCacheStatus(CacheManager.Loaded);
			GlobalCacheManager.AddCache(cache);
		}
	}

	GunInfo info;

	public void SetGunInfo(GunInfo info) {
		this.info = info;
	}

	public Point firstDownPos = new Point();
	public boolean isDragging;
	public Point draggedPos = new Point();

	public final int maxBalls = 200;

	public boolean isLastFirstClickFire;
	public boolean isAirTankLoaded;

	public int availableBullets;
	public long lastFire;
	public long fireInterval;
	public long ballTime;
	public long shakeInterval;
	public Random rd = new Random();

	public void DoFire() {
		// A shot is refused unless the last first touch was off the target icon, the tank is
		// mounted and rounds remain. Shots are then limited to one per fireInterval, because calls
		// arrive from touches, frames and shakes alike.
		if (!isLastFirstClickFire || !isAirTankLoaded || availableBullets <= 0)
			return;
		long now = System.currentTimeMillis();
		if (now - lastFire < this.fireInterval)
			return;
		// lastFire drives the processor's shake and ball animation.
		lastFire = now;
		availableBullets--;
		info.playSound(fireSoundId, 0);
		GUtils.vibrate(100);
	}

	@Override
	public void Next() {
		super.Next();
		// This runs once per drawn frame, so while alreadyDown and isLastFirstClickFire hold,
		// shots repeat at up to the fireInterval rate.
		if (alreadyDown && isLastFirstClickFire) {
			DoFire();
		}
	}
}
