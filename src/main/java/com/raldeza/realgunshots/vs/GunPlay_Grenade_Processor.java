/*
 * Draws and animates the grenade screen from a GunPlay_Grenade_State: the grenade body, its ring
 * and the thread joining them, then a countdown and a white flash. Each frame, DoOnDraw first
 * advances the state and then draws. GetGrenadeRect and GetRingRect reuse the drawing layout code
 * with a null canvas to supply hit rectangles. Pulling the ring until the thread passes a point
 * right of the grenade's centre switches the state to ExplodeMode. From then on the pin flies to a
 * random point on the bottom edge, the timer counts down, the screen flashes and the state resets.
 */
package com.raldeza.realgunshots.vs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GunPlayView;

public class GunPlay_Grenade_Processor implements IProcessor {

	private GunPlay_Grenade_State state;
	private GunPlayView view;
	private GunPlay_Grenade_TouchListener listener;
	private long last = 0;

    //////////////////////////// Basic Functions////////////////////
	public GunPlay_Grenade_State GetState() {
		return state;
	}
    //////////////////////////// Basic Functions////////////////////

	@Override
	public boolean CanProcess(GunInfo info) {
		// Only the grenade drawable is handled by this processor.
		return info.bmpID == R.drawable.misc_mk2_grenade;
	}

	@Override
	public void DoInitState(GunPlayView view, GunInfo info) {
		this.view = view;
		
		state = new GunPlay_Grenade_State();
		listener = new GunPlay_Grenade_TouchListener(this);
		state.SetGunInfo(info);
	}

	@Override
	public void DoLoadCache() {
		// A new CacheManager is set on each call, before the asynchronous load starts.
		state.setCache(new CacheManager());
		state.ASyncLoadCache();
	}
	
	public Rect GetGrenadeRect(){
		return DrawGrenade(null);
	}
	
	public Rect GetRingRect(){
		return DrawRing(null);
	}

	@Override
	public void DoOnDraw(Canvas c) {
		state.Next();
		
        long t = System.currentTimeMillis();
	    
	    String msg = "Inverval == " + String.valueOf(t - last);
	    last = t;
	    
		if (state.getCache() != null
				&& state.getCache().GetCacheStatus() == CacheManager.Loaded) {
			// The loading bitmap is recycled once, on the first frame after loading finishes.
			if (!state.alreadyLoadedBG) {
				state.alreadyLoadedBG = true;
				if (state.loadingBmp != null && !state.loadingBmp.isRecycled()) {
					state.loadingBmp.recycle();
				}
			}
			// paint background black color
			c.drawColor(Color.BLACK);
			// During the explosion the grenade, ring and thread are hidden, and only the flash and
			// timer layer is drawn.
			if(!state.IsExploding()){
				if(state.Mode == GunPlay_Grenade_State.ExplodeMode){
					long beginTime = state.ExplodeModeStartTime;
					// Offsets grow linearly with the time since ExplodeMode began. Each per-second
					// speed equals the distance to the drop point, so the pin arrives after one
					// second.
					long t2 = t - beginTime;
					// The drop sound plays on a frame where the stored offset is still below the
					// canvas height but the new one reaches it.
					if(state.offSetY < DisplayManager.GetCanvasHeight()){
						if((state.offSetYPerSec * t2)/1000 >= DisplayManager.GetCanvasHeight()){	
							state.info.playSound(state.pinDropSoundId, 0);
						}
					}
					state.offSetX = (state.offSetXPerSec * t2)/1000;
					state.offSetY = (state.offSetYPerSec * t2)/1000;
					// After GetTimeElapseFromBeginToExplodeFinishSec, 10 seconds with the state's
					// constants, the grenade is reset. beginTime > 0 holds this off until Next has
					// stamped a start time.
					if(beginTime > 0 && t2 > state.GetTimeElapseFromBeginToExplodeFinishSec()*1000){
						state.InitializeStatus();
					}
				}
				DrawRingThread(c);
				DrawGrenade(c);
				DrawRing(c);
			}
			DrawTimerExplode(c);
		} else {
			GUtils.DrawLoading(c, state);
		}
	}

	@Override
	public View.OnTouchListener GetOnTouchListener() {
		return listener;
	}

	@Override
	public int GetRefreshRate() {
		return 30;
	}
	
	private void DrawTimerExplode(Canvas c){
		// With the state's constants, the timeline in whole seconds runs as follows: countdown
		// from second 2 to 6, explosion sound at second 7, flash during seconds 7 to 9, and reset
		// after 10.
		if(state.ExplodeModeStartTime > 0){
			long currentTime = System.currentTimeMillis();
			long t = currentTime - state.ExplodeModeStartTime;
			long preSec = (state.LastTimerTime - state.ExplodeModeStartTime)/1000;
			long currentSec = t/1000;
			boolean canShowTimer = currentSec < state.GetTimeElapseFromBeginToExplodeBeginSec()
					&& currentSec >= state.GetTimeElapseFromBeginToTimerBeginSec();
			// Sounds play only when a new whole second begins, since LastTimerTime is saved at the
			// end of each call; a beep plays on each countdown second.
			if(currentSec > preSec){
				// play explosion or beep sound
				if(currentSec == state.GetTimeElapseFromBeginToExplodeBeginSec()){
					state.info.playSound(state.explodeSoundId, 0);
					GUtils.vibrate(500);
				}else if(canShowTimer){
					state.info.playSound(state.beepSoundId, 0);
				}
			}
			if(currentSec >= state.GetTimeElapseFromBeginToExplodeBeginSec()
					&& currentSec < state.GetTimeElapseFromBeginToExplodeFinishSec()){
				// brighter
				long tmp = currentTime - state.ExplodeModeStartTime;
				tmp -= state.GetTimeElapseFromBeginToExplodeBeginSec() * 1000;
				int totalTime = state.explodeSec * 1000;
				long alpha = 1000;
				int halfTime = totalTime / 2;
				tmp -= halfTime;
				alpha -= alpha * Math.abs(tmp) / halfTime;
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(Color.WHITE);
				paint.setAlpha((int) (alpha>255?255:alpha));
				c.drawPaint(paint);
			}
			if(canShowTimer ){
				// The number shows only in the first half of each second, so it blinks. At second
				// 2 it reads 5 - (2 - 2) = 5, and at second 6 it reads 1.
				long es = (currentTime - state.ExplodeModeStartTime) % 1000; 
				if(es < 500){
					int canvasWidth = DisplayManager.GetCanvasWidth();
					int canvasHeight = DisplayManager.GetCanvasHeight();
					int textSize = canvasHeight * 3 /10;
					
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setColor(Color.RED);
					paint.setTextSize(textSize);
					paint.setTextAlign(Paint.Align.CENTER);
					String text = String.valueOf(state.timerSec - (currentSec - state.GetTimeElapseFromBeginToTimerBeginSec()));
					Rect bounds = new Rect();
					paint.getTextBounds(text, 0, text.length(), bounds);
					c.drawText(text,canvasWidth/2,canvasHeight/2+bounds.height()/2,paint);
				}
			}
			state.LastTimerTime = currentTime;
		}
	}
	
	private Rect DrawRing(Canvas c){
		// The ring sits 65% across the grenade rectangle, shifted by both drag offsets and, while
		// dragging, by a further 6% of that width.
		Bitmap toDraw = state.isDragging ? state.ring : state.ringNotDragging;
		Rect bounds = DrawGrenade(null);
		bounds.left += (state.isDragging ? bounds.width() * 0.06 : 0) + state.ringPositionBeforeDragging + state.ringDragPosition;
		bounds.right += (state.isDragging ? bounds.width() * 0.06 : 0) + state.ringPositionBeforeDragging + state.ringDragPosition;
		int w = state.grenadeBase.getHeight();
		int h = bounds.height();
		bounds.left += 0.65*bounds.width();
		bounds.top += state.isDragging ? 0.04*h : 0.05 * h; 
		// The ring keeps the grenade's bitmap-to-screen scale h / w. For example, a grenade bitmap
		// 1000 pixels high drawn 500 pixels high draws the ring at half its bitmap size.
		bounds.bottom = bounds.top + toDraw.getHeight() * h / w;
		bounds.right = bounds.left + toDraw.getWidth() * h / w;
		// The flight offset is added only for drawing and then removed, so the returned rectangle
		// is the unmoved one used for hit tests.
		MoveRect(bounds, state.offSetX, state.offSetY);
		GUtils.DrawBitmapInRect(bounds, toDraw, c, 0);
		MoveRect(bounds, -1*state.offSetX, -1*state.offSetY);
    	
		return bounds;
	}
	
	private static void MoveRect(Rect bounds, float offX, float offY){
		// Rect fields are ints, so each compound addition truncates the float sum.
		bounds.left += offX;
		bounds.right += offX;
		bounds.top += offY;
		bounds.bottom += offY;
	}
	
	private Rect DrawRingThread(Canvas c) {
		Rect ringBounds = DrawRing(null);
		Rect grenadeRect = DrawGrenade(null);
		// The thread is 55% of the grenade width and 1.5% of its height, placed 10% below its top.
		// Its right end sits at the ring's left edge, or 6% of the grenade width past it when not
		// dragging.
		int w = (int) (grenadeRect.width() * 0.55f);
		int h = (int) (grenadeRect.height() * 0.015f);
		Rect bounds = new Rect();
		bounds.top = (int) (grenadeRect.top + 0.1f * grenadeRect.height());
		if (state.isDragging) {
			bounds.right = ringBounds.left;
		} else {
			bounds.right = (int) (ringBounds.left + 0.06f * grenadeRect.width());
		}
		bounds.bottom = bounds.top + h;
		bounds.left = bounds.right - w;
		MoveRect(bounds, state.offSetX, state.offSetY);
		GUtils.DrawBitmapInRect(bounds, state.ringThread, c, 3);
		MoveRect(bounds, -1*state.offSetX, -1*state.offSetY);
		// the pin is pulled out far enough: start the explode sequence
		if(state.Mode != GunPlay_Grenade_State.ExplodeMode && bounds.left > grenadeRect.centerX()+0.21f*grenadeRect.width()){
			state.Mode = GunPlay_Grenade_State.ExplodeMode;
			// The pin lands at a random x between the grenade's right edge and the canvas width,
			// on the bottom edge. Dividing by 1 sets each speed so the trip takes one second.
			state.pinDropX = grenadeRect.right + state.rd.nextFloat() * (DisplayManager.GetCanvasWidth() - grenadeRect.right);
			state.pinDropY = DisplayManager.GetCanvasHeight();
			state.offSetXPerSec = 1*((state.pinDropX - bounds.left)) / 1.f;
			state.offSetYPerSec = 1*((state.pinDropY - bounds.top)) / 1.f;
		}
		return bounds;
	}

	private Rect DrawGrenade(Canvas c) {
		// Bounds cover the whole canvas; the rectangle returned by GUtils.DrawBitmapInRect is the
		// grenade's place on screen.
		Rect bounds = new Rect();
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = DisplayManager.GetCanvasWidth();
		bounds.bottom = DisplayManager.GetCanvasHeight();
		return GUtils.DrawBitmapInRect(bounds, state.grenadeBase, c, 1);
	}
	
}
