/*
 * Draws a paged gun picker onto a canvas: a themed background, a header naming the gun series, a
 * page counter footer, the current page's guns side by side, and a bottom row of icon buttons.
 * Drawing runs only once the cache reports Loaded; before that a loading screen is drawn instead.
 * Every button rectangle is derived from the back/next geometry, and the touch listener hit-tests
 * with these same getters, so layout and taps stay in step. The shared GunChooseState supplies the
 * page, text height, cache and current touch point, and the touch point is used to enlarge
 * whichever control is being pressed.
 */
package com.raldeza.realgunshots.vs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.raldeza.realgunshots.CacheManager;
import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshotslib.DisplayManager;
import com.raldeza.realgunshotslib.GUtils;
import com.raldeza.realgunshotslib.GlobalObject;
import com.raldeza.realgunshotslib.GlobalResourceManager;

public class GunChooseView extends GameBaseView implements GameBaseView.Renderer {
	public final static int DIR_LEFT = 0;
	public final static int DIR_RIGHT = 1;


	private GunChooseState state;
	
	/**
	 * "0" selects a black background with white text, and any other value selects a grey dotted
	 * background with blue text; it is re-read from preferences on every loaded frame.
	 */
	private String themeType;
	
	public GunChooseView(Context context) {
		super(context);
		this.themeType = "0";
	}

	public GunChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.themeType = "0";
	}
	
	public void setState(GunChooseState s)
	{
		state = s;
	}
	
	@Override
	public GunChooseState getState()
	{
		return state;
	}
	/**
	 * Spans the width between the two side button columns, from two text heights below the top to
	 * one button width above the bottom; e.g. canvas 800x480, button width 80, textHeight 30 gives
	 * left 80, right 720, top 60, bottom 400.
	 */
	public Rect GetGunsRect()
	{
		Rect rect = new Rect();
		
		int buttonWidth = state.getButtonWidth();
		
		
		rect.left = buttonWidth;
		rect.right = DisplayManager.GetCanvasWidth() - buttonWidth;
		rect.top = state.textHeight * 2;
		rect.bottom = DisplayManager.GetCanvasHeight() - buttonWidth;
		
		return rect;
	}
	
	/**
	 * Width is 10% of the canvas width, and height keeps the bitmap's aspect ratio, falling back
	 * to a square when the bitmap is missing; e.g. width 800 and a 64x48 bitmap give 80 wide,
	 * 48*80/64 = 60 high. Back sits at the left edge, next at the right edge, any other id at left
	 * 0, and all sit flush on the bottom.
	 */
	public static Rect GetButtonRect(int bmpid)
	{
		Rect rect = new Rect();
		Bitmap bitmap = GlobalResourceManager.GetBitmap(bmpid);
		
		int buttonWidth = (int) (DisplayManager.GetCanvasWidth() * 0.1f);
		int buttonHeight = buttonWidth;
		if(bitmap != null)
			buttonHeight = bitmap.getHeight() * buttonWidth / bitmap.getWidth();
		
		int buttonLeft = 0;
		if (bmpid == R.drawable.back)
			buttonLeft = 0;
		if (bmpid == R.drawable.next)
			buttonLeft = DisplayManager.GetCanvasWidth() - buttonWidth;
		
		rect.left = buttonLeft;
		rect.right = rect.left + buttonWidth;
		rect.top = DisplayManager.GetCanvasHeight() - buttonHeight;
		rect.bottom = rect.top + buttonHeight;
		
		return rect;
	}
	
	private void DrawHeaderFooter(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setColor(Color.GREEN);
		paint.setTextAlign(Paint.Align.CENTER);
		
		paint.setTextSize(0.75f * state.textHeight);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		float textX = DisplayManager.GetCanvasWidth() * 0.5f;
		// The header baseline sits one text height below the top, so it stays above the gun names
		// drawn at two text heights.
		float textY = state.textHeight * 1;
		
		String footer = "Please choose your " + state.gunSeries;
		canvas.drawText(footer, textX, textY, paint);
		
		// The page number is stored zero-based and shown one-based.
		footer = "Page: " + String.valueOf(state.currentPage + 1) + "/" + String.valueOf(state.GetTotalPages());
		if (themeType.equalsIgnoreCase("0"))
			paint.setColor(Color.WHITE);
		else
			paint.setColor(Color.BLUE);

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(0.45f * state.textHeight);
		
		textX = DisplayManager.GetCanvasWidth() * 0.5f;
		// The footer baseline sits half a text height above the bottom edge; DrawBG leaves a
		// dot-free band around this area.
		textY = DisplayManager.GetCanvasHeight() - 0.50f * state.textHeight;
		canvas.drawText(footer, textX, textY, paint);
	}
	
	/**
	 * The bottom row steps out from the back button one width at a time: settings +1, info +2,
	 * vibration +3; GetSoundRect mirrors this from next (refresh -1, info -2, sound -3).
	 */
	public Rect GetVibrationRect()
	{
		int left, right, width;
		Rect rect = GetButtonRect(R.drawable.back);
		width = rect.width();
		
		left = rect.left + 3 * width;
		right = rect.right + 3 * width;
		
		rect.left = left;
		rect.right = right;
		return rect;
	}
	
	public Rect GetSoundRect()
	{
		int left, right, width;
		Rect rect = GetButtonRect(R.drawable.next);
		width = rect.width();
		
		left = rect.left - 3 * width;
		right = rect.right - 3 * width;
		
		rect.left = left;
		rect.right = right;
		return rect;
	}

	/**
	 * The left slot belongs to the first gun on the page and the right slot to the second. When
	 * that gun has no info, an empty rect is returned, so it draws at zero size and contains() is
	 * false for taps.
	 */
	public Rect GetInfoRect(int leftright)
	{
		Rect ret = null;
		if (leftright == DIR_LEFT)
		{
			int iIndex = state.currentPage * state.gunsPerPage + 0;

			GunInfo gi = state.cache.GetGunInfo(iIndex);
			if (gi.HasInfo() == false)
			{
				ret = new Rect();
			}
			else
			{
				Rect rect = GetButtonRect(R.drawable.back);
				int width = rect.width();

				int left = rect.left + 2 * width;
				int right = rect.right + 2 * width;

				rect.left = left;
				rect.right = right;
				ret = rect;
			}
		}
		else
		{
			int iIndex = state.currentPage * state.gunsPerPage + 1;

			GunInfo gi = state.cache.GetGunInfo(iIndex);
			if (gi.HasInfo() == false)
			{
				ret = new Rect();
			}
			else
			{
				Rect rect = GetButtonRect(R.drawable.next);
				int width = rect.width();

				int left = rect.left - 2 * width;
				int right = rect.right - 2 * width;

				rect.left = left;
				rect.right = right;
				ret = rect;
			}
		}
		return ret;
	}
	
	public Rect GetSettingsRect()
	{
		Rect rect = GetButtonRect(R.drawable.back);
		int width = rect.width();
		
		int left = rect.left + width;
		int right = rect.right + width;
		
		rect.left = left;
		rect.right = right;
		return rect;
	}
	
	public Rect GetRefreshRect()
	{
		Rect rect = GetButtonRect(R.drawable.next);
		int width = rect.width();
		
		int left = rect.left - width;
		int right = rect.right - width;
		
		rect.left = left;
		rect.right = right;
		return rect;
	}
	
	private void DrawSettings(Canvas canvas)
	{
		Paint paint = new Paint();
		Rect rect = GetSettingsRect();
		// ModifyRectBaseonSelection changes the rect in place, so the pressed icon is drawn
		// enlarged.
		ModifyRectBaseonSelection(rect);
		Bitmap bmp = GlobalResourceManager.GetBitmap(R.drawable.settings);
		canvas.drawBitmap(bmp, null, rect, paint);
	}

	private void DrawRefresh(Canvas canvas)
	{
		Paint paint = new Paint();
		Rect rect = GetRefreshRect();
		ModifyRectBaseonSelection(rect);
		Bitmap bmp = GlobalResourceManager.GetBitmap(R.drawable.refresh);
		canvas.drawBitmap(bmp, null, rect, paint);
	}

	private void DrawButton(Canvas canvas)
	{
		Paint paint = new Paint();
		
		//left
		if (state.currentPage > 0)
		{
			canvas.drawBitmap(GlobalResourceManager.GetBitmap(R.drawable.back), null,
					ModifyRectBaseonSelection(GetButtonRect(R.drawable.back)), paint);
		}	
		//right
		if (state.currentPage + 1 < state.GetTotalPages() )
		{
			canvas.drawBitmap(GlobalResourceManager.GetBitmap(R.drawable.next), null,
					ModifyRectBaseonSelection(GetButtonRect(R.drawable.next)), paint);
		}
	}
	
	private void DrawInfo(Canvas canvas)
	{
		CacheManager cache = state.getCache();

		Paint paint = new Paint();
		
		canvas.drawBitmap(cache.GetBitmap(R.drawable.info), null,
				ModifyRectBaseonSelection(GetInfoRect(DIR_LEFT)), paint);

		// The right info icon is drawn only when the page is full; e.g. 5 guns, 2 per page, page
		// index 2: 5 >= 6 is false, so only the left icon shows.
		if (state.GetTotalGuns() >= ((state.currentPage + 1) * state.gunsPerPage))
		{
			canvas.drawBitmap(cache.GetBitmap(R.drawable.info), null,
					ModifyRectBaseonSelection(GetInfoRect(DIR_RIGHT)), paint);
		}
	}
	
	private void DrawSound(Canvas canvas)
	{
		CacheManager cache = state.getCache();
		
		Paint paint = new Paint();
		

		// Reads the same "enable_sound" key (default on) that the listener toggles, so the icon
		// flips on the next frame after a tap.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity());
		boolean bSound = pref.getBoolean("enable_sound", true);
		
		Bitmap bmp = null;
		if (bSound)
		{
			bmp = cache.GetBitmap(R.drawable.sound_on);
		}
		else
		{
			bmp = cache.GetBitmap(R.drawable.sound_off);
		}
		
		canvas.drawBitmap(bmp, null,
				ModifyRectBaseonSelection(GetSoundRect()), paint);
	}
	
	private void DrawVibration(Canvas canvas)
	{
		CacheManager cache = state.getCache();
		
		Paint paint = new Paint();
		
		paint.setAntiAlias(true);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity());
		boolean bVibration = pref.getBoolean("enable_vibrate", true);
		
		Bitmap bmp = null;
		if (bVibration)
		{
			bmp = cache.GetBitmap(R.drawable.vibration_on);
		}
		else
		{
			bmp = cache.GetBitmap(R.drawable.vibration_off);
		}
		
		canvas.drawBitmap(bmp, null,
				ModifyRectBaseonSelection(GetVibrationRect()), paint);
	}
	
	/**
	 * Out-of-range indexes and bitmaps that are already recycled are skipped, so DrawGuns can pass
	 * index ±8 near either end of the list.
	 */
	private void RecycleGunInfo(int iIndex)
	{
		CacheManager cache = state.getCache();
		if (iIndex >= 0 && iIndex < cache.GetTotalSize())
		{
			GunInfo gi = cache.GetGunInfo(iIndex);
			if (gi != null && gi.bmp != null && gi.bmp.isRecycled() == false)
			{
				gi.bmp.recycle();
			}
		}
	}
	
	private void DrawGuns(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		int GunsWidth = DisplayManager.GetCanvasWidth() - state.getButtonWidth() * 2;
		
		CacheManager cache = state.getCache();
		for(int i = 0; i < state.gunsPerPage; i++)
		{
			int gunIndex = state.currentPage * state.gunsPerPage + i;
			if (gunIndex >= cache.GetTotalSize())
				break;
			
			GunInfo gi = cache.GetGunInfo(gunIndex);
			
			// A gun whose bitmap is missing or recycled is loaded on demand, first freeing the
			// guns eight positions away, so bitmaps far from the current page are released as the
			// user pages through.
			if (gi.bmp == null || gi.bmp.isRecycled() == true)
			{
				// free the bitmaps 8 positions before and after this one
				GlobalObject.GetGlobalObject();
				RecycleGunInfo(gunIndex - 8);
				GlobalObject.GetGlobalObject();
				RecycleGunInfo(gunIndex + 8);
				
				gi.LoadBmp();
			}
			
			Bitmap gun = gi.bmp;
			Rect rect = GetGunsRect();
			// Slots split GunsWidth evenly with integer division; e.g. GunsWidth 640 and 2 per
			// page give slot 0 at 80..400 and slot 1 at 400..720, matching GetSelectedIndex's slot
			// arithmetic.
			rect.left += i * GunsWidth / state.gunsPerPage;
			rect.right = rect.left + GunsWidth / state.gunsPerPage;
			
			//draw text first
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(0.45f * state.textHeight);

			if (themeType.equalsIgnoreCase("0"))
				paint.setColor(Color.WHITE);
			else
				paint.setColor(Color.BLUE);
			// The name baseline equals the top of the guns rect, so text sits just above the
			// picture.
			canvas.drawText(gi.gunName, rect.centerX(), state.textHeight * 2, paint);

			ModifyRectBaseonSelection(rect);
			
			// The Brown Bess entry is drawn with DrawGunInfoInRect from its GunInfo; every other
			// gun draws its own bitmap.
			if (gi.bmpID == R.drawable.misc_brownbess)
			{
				GUtils.DrawGunInfoInRect(rect, gi, canvas, 1);
			}
			else
			{
				GUtils.DrawBitmapInRect(rect, gun, canvas, 1);
			}
		}
	}
	
	public void DrawBG( Canvas canvas)
	{
		
		if (themeType.equalsIgnoreCase("0"))
		{
			canvas.drawColor(Color.BLACK);
		}
		else
		{
			{
				canvas.drawColor(Color.rgb(180, 180, 180));

				Paint paint = new Paint();
				//draw circle here
				paint.setColor(Color.rgb(50, 50, 50));

				// Dot spacing is 5% of canvas height and the radius is a tenth of that; e.g.
				// height 480 gives a spacing of 24 and a radius of 2.4.
				float space = DisplayManager.GetCanvasHeight() * 0.05f;
				float radius = 0.1f*space;
				
				for (int yy = 0; yy < DisplayManager.GetCanvasHeight(); yy += space)
				{
					for (int xx = 0; xx < DisplayManager.GetCanvasWidth(); xx += space)
					{
						// Dots are skipped from one text height above the bottom, within 10% of
						// the width either side of centre, where the page footer is drawn.
						float top = DisplayManager.GetCanvasHeight() - 1f * state.textHeight;
						float width = 0.1f * DisplayManager.GetCanvasWidth();
						if (yy >= top)
						{
							if (xx > DisplayManager.GetCanvasWidth() / 2 - width && xx < DisplayManager.GetCanvasWidth() / 2 + width)
							{
								//don't draw behind the page footer
								continue;
							}
						}
						canvas.drawCircle(xx, yy, radius, paint);
					}
				}
			}
		}
	}
	
	/**
	 * Reads "bg_type_2" with default "0"; the refresh button in the listener cycles the same key.
	 */
	private String getTheme()
	{
		String s = "0";
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(GlobalObject.GetCurrentActivity());
			s = pref.getString("bg_type_2", "0");
		}
		return s;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Drawing holds the global object's monitor, so it cannot interleave with other code
		// synchronized on that object.
		synchronized(GlobalObject.GetGlobalObject())
	    {	
			if (state.getCache().GetCacheStatus() == CacheManager.Loaded) 
			{	
				//recycle loading bmp
				if (state.loadingBmp != null && state.loadingBmp.isRecycled() == false)
				{
					state.loadingBmp.recycle();
				}

				// The theme must be set before DrawBG and the text colours read it.
				themeType = getTheme();

				// Order sets stacking: background first, then header and guns, then the controls
				// on top.
				DrawBG(canvas);

				DrawHeaderFooter(canvas);

				DrawGuns(canvas);
				
				DrawButton(canvas);
				
				DrawSettings(canvas);

				DrawRefresh(canvas);

				DrawInfo(canvas);

				DrawSound(canvas);
				
				DrawVibration(canvas);
			}
			else
			{
				// loading
				GUtils.DrawLoading(canvas, state);
			}
	    }
	}

	@Override
	public void drawFrame(Canvas canvas) {
		onDraw(canvas);
	}

	@Override
	public void sizeChanged(int width, int height) {
		
	}
	
	// enlarge the rect by 10% on each side while it is being touched
	private Rect ModifyRectBaseonSelection(Rect rect)
	{
		if (rect.contains((int)state.currentX, (int)state.currentY) )
		{
			int w = rect.width();
			int h = rect.height();

			double ratio = 0.1;
			rect.left = (int) ((double)rect.left - (double)w * ratio);
			rect.right = (int) ((double)rect.right + (double)w * ratio);

			rect.top = (int) ((double)rect.top - (double)h * ratio);
			rect.bottom = (int) ((double)rect.bottom + (double)h * ratio);
		}
		return rect;
	}
}
