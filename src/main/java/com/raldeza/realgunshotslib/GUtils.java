/*
 * Static helpers that share one filtering Paint for every bitmap they draw. DrawBitmapInRect works
 * out a destination rect and can draw into it. DrawGunInfoInRect builds on it, placing each extra
 * part with DrawPart relative to the drawn gun. GetRotatedBitmap makes a scaled, rotated and
 * trimmed copy and recycles the bitmaps it no longer needs. vibrate reads its setting through
 * GlobalObject's current activity.
 */
package com.raldeza.realgunshotslib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.raldeza.realgunshots.GunInfo;
import com.raldeza.realgunshots.R;
import com.raldeza.realgunshots.vs.GameBaseState;

/**
 * Drawing helpers shared by the canvas screens, the rotated fire image, and vibration.
 */
public class GUtils {
	/**
	 * FILTER_BITMAP_FLAG smooths bitmaps that are drawn scaled, as every helper here does.
	 */
	private static Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/**
	 * Draws a black screen with the state's loading picture centred. The picture is made again
	 * when the caller has recycled it. The state is not locked, because its loader holds that
	 * lock while loading.
	 */
	public static void DrawLoading(Canvas canvas, GameBaseState state) {
		if (state.loadingBmp == null || state.loadingBmp.isRecycled()) {
			// Example: an 800x480 canvas gives a 400x48 picture, 36 px text and a baseline at
			// 38.4.
			int height = canvas.getHeight() / 10;
			Bitmap bmp = Bitmap.createBitmap(canvas.getWidth() / 2, height, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(0.75f * height);
			new Canvas(bmp).drawText("Loading...", bmp.getWidth() / 2, 0.8f * height, paint);
			state.loadingBmp = bmp;
		}
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(state.loadingBmp, (canvas.getWidth() - state.loadingBmp.getWidth()) / 2,
				(canvas.getHeight() - state.loadingBmp.getHeight()) / 2, bitmapPaint);
	}

	/**
	 * Returns the rect the bitmap takes in rect, and draws it there when canvas is not null.
	 * Mode 3 stretches it to rect. The other modes keep its aspect ratio and centre it
	 * vertically: 0 against the left edge, 1 centred, 2 against the right edge. The given rect is
	 * not changed.
	 */
	public static Rect DrawBitmapInRect(Rect rect, Bitmap bmp, Canvas canvas, int mode) {
		// The copy keeps the caller's rect as it is; with a null bitmap the whole rect comes back.
		Rect dst = new Rect(rect);
		if (bmp == null)
			return dst;
		if (mode != 3) {
			// Example: a 300x100 rect and a 600x100 bitmap give a scale of 0.5, so the bitmap is
			// 300x50 with a top offset of 25.
			float scale = Math.min((float) rect.width() / bmp.getWidth(), (float) rect.height() / bmp.getHeight());
			int width = Math.round(bmp.getWidth() * scale);
			int height = Math.round(bmp.getHeight() * scale);
			if (mode == 0)
				dst.left = rect.left;
			else if (mode == 2)
				dst.left = rect.right - width;
			else
				dst.left = rect.left + (rect.width() - width) / 2;
			dst.right = dst.left + width;
			dst.top = rect.top + (rect.height() - height) / 2;
			dst.bottom = dst.top + height;
		}
		// A recycled bitmap still gets its rect back but is not drawn.
		if (canvas != null && !bmp.isRecycled())
			canvas.drawBitmap(bmp, null, dst, bitmapPaint);
		return dst;
	}

	/**
	 * Draws the gun's bitmap like DrawBitmapInRect, then its extra parts (Brown Bess: cover,
	 * hammer, trigger) at fractions of the drawn rect, scaled as the gun is.
	 */
	public static Rect DrawGunInfoInRect(Rect rect, GunInfo gunInfo, Canvas canvas, int mode) {
		Rect r = DrawBitmapInRect(rect, gunInfo.bmp, canvas, mode);
		if (canvas != null && gunInfo.bmp != null) {
			// Scale of the drawn gun, e.g. a 400 px bitmap drawn 200 px wide gives 0.5, so every
			// part is halved.
			float scale = (float) r.width() / gunInfo.bmp.getWidth();
			// Guns without these parts give null, which DrawPart skips.
			DrawPart(canvas, gunInfo.additionalBmp.get(R.drawable.misc_brownbess_cover), r, 0.585f, 0.03f, scale);
			DrawPart(canvas, gunInfo.additionalBmp.get(R.drawable.misc_brownbess_hammer), r, 0.623f, 0.02f, scale);
			DrawPart(canvas, gunInfo.additionalBmp.get(R.drawable.misc_brownbess_trigger), r, 0.685f, 0.48f, scale);
		}
		return r;
	}

	private static void DrawPart(Canvas canvas, Bitmap part, Rect r, float xScale, float yScale, float scale) {
		if (part == null || part.isRecycled())
			return;
		// Example: r.left 100 and r.width 200 with xScale 0.585 put the part's left edge at 217.
		int left = r.left + (int) (r.width() * xScale);
		int top = r.top + (int) (r.height() * yScale);
		canvas.drawBitmap(part, null, new Rect(left, top, left + Math.round(part.getWidth() * scale),
				top + Math.round(part.getHeight() * scale)), bitmapPaint);
	}

	/**
	 * Returns a new bitmap of bmp scaled and rotated by degrees, with topTrimRatio of its height
	 * cut off the top and leftTrimRatio of its width off the left; a ratio of -1 cuts nothing.
	 * recycleSource recycles bmp, unless bmp itself is returned.
	 */
	public static Bitmap GetRotatedBitmap(Bitmap bmp, float scale, float degrees, float topTrimRatio,
			float leftTrimRatio, boolean recycleSource) {
		if (bmp == null)
			return null;
		Matrix matrix = new Matrix();
		// Scale first, then rotate; the result grows to fit the turned bounds, e.g. 100x50 at 90
		// degrees gives 50x100.
		matrix.postScale(scale, scale);
		matrix.postRotate(degrees);
		// createBitmap may return bmp itself when nothing changes, hence the checks against bmp
		// below.
		Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		// Ratios of 0 or less cut nothing. Example: a 200 px tall result with topTrimRatio 0.25
		// loses 50 px and keeps 150.
		int top = topTrimRatio > 0 ? (int) (rotated.getHeight() * topTrimRatio) : 0;
		int left = leftTrimRatio > 0 ? (int) (rotated.getWidth() * leftTrimRatio) : 0;
		if (top > 0 || left > 0) {
			Bitmap trimmed = Bitmap.createBitmap(rotated, left, top, rotated.getWidth() - left,
					rotated.getHeight() - top);
			// Frees the unscaled-crop step unless it is the caller's bitmap or the very bitmap
			// being returned.
			if (rotated != bmp && rotated != trimmed)
				rotated.recycle();
			rotated = trimmed;
		}
		if (recycleSource && rotated != bmp)
			bmp.recycle();
		return rotated;
	}

	/**
	 * Vibrates for ms milliseconds, unless the enable_vibrate setting is off.
	 */
	public static void vibrate(long ms) {
		// Needs a current activity for both the settings and the vibrator service.
		Activity act = GlobalObject.GetCurrentActivity();
		if (PreferenceManager.getDefaultSharedPreferences(act).getBoolean("enable_vibrate", true)) {
			Vibrator vibrator = (Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(ms);
		}
	}
}
