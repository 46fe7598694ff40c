/*
 * Turns touches on GunChooseView into actions. Each event first records the touch point in the
 * shared state, which drives the pressed-icon highlight, and then goes to a GestureDetector, which
 * calls back onFling for page flips and onSingleTapUp for buttons. Taps are tested in a fixed
 * order: info, sound, vibration, settings, refresh, gun area, then back/next, and the first hit
 * wins. The preference keys toggled here are the same ones the view reads while drawing, and all
 * input is swallowed until the cache is loaded.
 */
package com.raldeza.realgunshots.vs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.GunPlayActivity;
import com.raldeza.realgunshots.InfoActivity;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshots.ResourceManager;
import com.raldeza.realgunshots.SettingsActivity;
import com.raldeza.realgunshots.andenginevs.GunPlay_BrownBess_Activity;
import com.raldeza.realgunshots.andenginevs.GunPlay_M72Law_Activity;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GlobalObject;
import com.raldeza.realgunshotslib.GlobalResourceManager;

public class GunChooseViewTouchListener implements GestureDetector.OnGestureListener, View.OnTouchListener {

	GunChooseView view;
	public GunChooseViewTouchListener(GunChooseView view)
	{
		super();
		this.view = view;
		// The detector calls back into this object for down, tap, fling and scroll events.
		gestureScanner = new GestureDetector(this);
	}
	
	private GestureDetector gestureScanner;

	//fling left and right
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Any exception is swallowed, including the ArithmeticException raised when the canvas is
		// under 10 pixels wide.
		try {
			GunChooseState state = view.getState();
			
			int start = (int) e1.getX();
			int end = (int) e2.getX();

			// A horizontal travel under a tenth of the canvas width truncates to 0 and counts as a
			// tap; e.g. width 800: 79 px / 80 = 0.
			if ((start - end)/(DisplayManager.GetCanvasWidth()/10) == 0) {
				// treat as a tap
				this.onSingleTapUp(e2);
			}
			else
			{
				// A page change needs at least a fifth of the width, so travel between a tenth and
				// a fifth does nothing; e.g. width 800: 100 / 160 = 0, but 200 / 160 = 1 moves to
				// the next page. Swiping leftward (start > end) goes forward.
				int fling = (start - end)/(DisplayManager.GetCanvasWidth()/5);
				if (fling > 0)
				{
					if (state.currentPage + 1 < state.GetTotalPages())
					{
						state.currentPage += 1;
					}
				}

				if (fling < 0)
				{
					if (state.currentPage > 0)
					{
						state.currentPage -= 1;
					}
				}
			
			}
		} catch (Exception e) {
			// nothing
		}
		// Returning false marks the fling as unhandled, and page or tap effects have already been
		// applied.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent m) {
		GunChooseState state = view.getState();
		
		// Until loading finishes, every event is consumed with no effect.
		if (state.getCache().GetCacheStatus() == CacheManager.Loaded)
		{
            final int action = m.getAction();
			if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE ||
					action == MotionEvent.ACTION_UP)
			{
				// On release the point becomes -1, so no control stays enlarged.
				state.currentX = state.currentY = -1;
			}
			else
			{
				state.currentX = m.getX();
				state.currentY = m.getY();
			}
	
			return gestureScanner.onTouchEvent(m);
		}
		else
		{
			return true;
		}
	}

	/** Detect Tap */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		int y = (int) e.getY();
		int x = (int) e.getX();

		GunChooseState state = view.getState();
		
		boolean bInfoTapped = false;
		GunInfo gi = null;
		{
			// check if info button tapped
			Rect rectInfo = view.GetInfoRect(GunChooseView.DIR_LEFT);
			// Info is tested first; an empty rect from GetInfoRect never contains the point, so
			// guns without info cannot open it.
			if (rectInfo.contains(x, y))
			{
				bInfoTapped = true;
				//select the most left gun
				int iIndex = state.currentPage * state.gunsPerPage + 0;
				gi = state.getCache().GetGunInfo(iIndex);
			}
			
			// Uses the same full-page condition as DrawInfo, so the right info button is tappable
			// only when it is drawn.
			if (state.GetTotalGuns() >= ((state.currentPage + 1) * state.gunsPerPage) )
			{
				Rect rectInfo1 = view.GetInfoRect(GunChooseView.DIR_RIGHT);
				if (rectInfo1.contains(x, y))
				{
					bInfoTapped = true;
					//select the most right gun
					int iIndex = state.currentPage * state.gunsPerPage + 1;
					gi = state.getCache().GetGunInfo(iIndex);
				}
			}
			
			if (bInfoTapped == true)
			{
			
				try
				{
					GlobalResourceManager.playSound(R.raw.click, 0);
	
					Intent game = new Intent(view.getContext(), InfoActivity.class);
					ResourceManager.StoreGunInfoToIntent(gi, game);
					view.getContext().startActivity(game);
					
				} catch( Exception ex) {
					ex.printStackTrace();
				}
	
				return true;			
			}
			
		}

			Rect rectSoundButton = view.GetSoundRect();
			if (rectSoundButton.contains(x, y) )
			{
				boolean bSound = false;
				{
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity());
					// Reads the setting, then stores its inverse; the toast uses the old value, so
					// old true reports "off".
					bSound = pref.getBoolean("enable_sound", true);
					
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("enable_sound", !bSound);
					editor.commit();
				}
	
				GlobalResourceManager.playSound(R.raw.click, 0);

				Toast toast = Toast.makeText( GlobalObject.GetCurrentActivity(), 
						"Sound is turned " + (bSound == true ? "off" : "on"), Toast.LENGTH_LONG);
				toast.show();

				return true;
			}

			
			Rect rectVibrationButton = view.GetVibrationRect();
			if (rectVibrationButton.contains(x, y) )
			{
				boolean bVibration = false;
				{
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity());
					bVibration = pref.getBoolean("enable_vibrate", true);
	
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("enable_vibrate", !bVibration);
					editor.commit();
				}
	
				GlobalResourceManager.playSound(R.raw.click, 0);
				
				// The vibration is triggered whatever the new setting, so the tap gives feedback.
				GUtils.vibrate(100);
				
				Toast toast = Toast.makeText( GlobalObject.GetCurrentActivity(), 
						"Vibration is turned " + (bVibration == true ? "off" : "on"), Toast.LENGTH_LONG);
				toast.show();
				return true;
			}


			Rect rectSettingsButton = view.GetSettingsRect();
			if (rectSettingsButton.contains(x, y) )
			{
				try
				{
					GlobalResourceManager.playSound(R.raw.click, 0);

					Intent game = new Intent(view.getContext(), SettingsActivity.class);
					view.getContext().startActivity(game);
					
				} catch( Exception ex) {
					ex.printStackTrace();
				}
				
				return true;
			}			

			Rect rectRefreshButton = view.GetRefreshRect();
			if (rectRefreshButton.contains(x, y) )
			{
				try
				{
					GlobalResourceManager.playSound(R.raw.click, 0);
					
					// switch to the next background theme
					String key = "bg_type_2";
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity());
					String type = pref.getString(key, "0");

					SharedPreferences.Editor editor = pref.edit();
					
					// The theme cycles "0" to "1" to "0"; a non-numeric stored value throws
					// NumberFormatException, which is caught, and the preference is left
					// unchanged.
					int iType = Integer.parseInt(type);
					int totalThemes = 2;

					type = String.valueOf((iType + 1)%totalThemes);
					
					editor.putString(key, type);
					editor.commit();
					
				} catch( Exception ex) {
					ex.printStackTrace();
				}

				return true;
			}			

			// The gun tapped picks its play activity by bitmap id: Brown Bess and M72 have their
			// own activities, and all others share GunPlayActivity. The GunInfo travels in the
			// intent.
			int gunIndex = GetSelectedIndex(y, x);
			if (gunIndex >= 0)
			{
				GlobalResourceManager.playSound(R.raw.click, 0);
				gi = state.getCache().GetGunInfo(gunIndex);
				if (state.getCache().GetGunInfo(gunIndex).bmpID == R.drawable.misc_brownbess)
				{
					Intent game = new Intent(view.getContext(), GunPlay_BrownBess_Activity.class);
					ResourceManager.StoreGunInfoToIntent(gi, game);
					view.getContext().startActivity(game);
				}			
				else if (state.getCache().GetGunInfo(gunIndex).bmpID == R.drawable.rocketlauncher_m72_base)
				{
					Intent game = new Intent(view.getContext(), GunPlay_M72Law_Activity.class);
					ResourceManager.StoreGunInfoToIntent(gi, game);
					view.getContext().startActivity(game);
				}			
				else
				{
					Intent game = new Intent(view.getContext(), GunPlayActivity.class);
					ResourceManager.StoreGunInfoToIntent(gi, game);
					view.getContext().startActivity(game);
				}
					
				return true;
			}
			else
			{
				// check left button && right button
				Rect rectLeft = view.GetButtonRect(R.drawable.back);
				// Back and next respond only when a previous or next page exists, the same rule
				// DrawButton uses to show them.
				if (rectLeft.contains(x, y) && state.currentPage > 0)
				{
					GlobalResourceManager.playSound(R.raw.click, 0);
					state.currentPage--;
				}
				else
				{
					Rect rectRight = view.GetButtonRect(R.drawable.next);
					if (rectRight.contains(x, y) && state.currentPage + 1 < state.GetTotalPages() )
					{
						GlobalResourceManager.playSound(R.raw.click, 0);
						state.currentPage++;
					}
				}
			}
			// Taps are always consumed, even when nothing was hit.
			return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		
		// Returning true on down makes onTouch return true for ACTION_DOWN, so the view keeps
		// receiving the rest of the gesture.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Maps a point to an absolute gun index, or -1 when it is outside the guns area or past the
	 * last gun; e.g. left 80, width 640, 2 per page, x = 500: 420 / 320 = slot 1, index page*2+1.
	 */
	private int GetSelectedIndex(int y, int x)
	{
		GunChooseState state = view.getState();
		
		Rect rect = view.GetGunsRect();
		
		int selected = -1;
		if (!rect.contains(x, y))
		{
			return -1;
		}
		
		int width = rect.width();
		int offx = x - rect.left;
		int index = offx/(width/state.gunsPerPage);

		selected = state.currentPage * state.gunsPerPage + index;
		if (selected >= state.GetTotalGuns())
		{
			selected = -1;
		}

		return selected;
	}
}
