package com.raldeza.realgunshotslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.raldeza.realgunshots.vs.GameBaseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GUtilsTest {

	@Test
	public void modesFitLeftCentredRightOrStretchAndANullCanvasOnlyMeasures() {
		Bitmap bmp = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		Rect wide = new Rect(10, 20, 410, 120);
		assertEquals(new Rect(10, 20, 210, 120), GUtils.DrawBitmapInRect(wide, bmp, null, 0));
		assertEquals(new Rect(110, 20, 310, 120), GUtils.DrawBitmapInRect(wide, bmp, null, 1));
		assertEquals(new Rect(210, 20, 410, 120), GUtils.DrawBitmapInRect(wide, bmp, null, 2));
		assertEquals(wide, GUtils.DrawBitmapInRect(wide, bmp, null, 3));
		assertEquals(new Rect(10, 20, 410, 120), wide);
		// too narrow: vertically centred in every fitting mode
		assertEquals(new Rect(0, 75, 100, 125), GUtils.DrawBitmapInRect(new Rect(0, 0, 100, 200), bmp, null, 2));
		// a fitted rect fits again unchanged (knife and axe do this)
		Rect fitted = GUtils.DrawBitmapInRect(wide, bmp, null, 1);
		assertEquals(fitted, GUtils.DrawBitmapInRect(fitted, bmp, null, 1));

		Bitmap target = Bitmap.createBitmap(420, 130, Bitmap.Config.ARGB_8888);
		GUtils.DrawBitmapInRect(wide, bmp, new Canvas(target), 0);
		assertEquals(Color.RED, target.getPixel(15, 70));
		assertEquals(0, target.getPixel(300, 70));
		// an empty rect (a zoom button that is not shown) draws nothing
		assertEquals(new Rect(5, 5, 5, 5), GUtils.DrawBitmapInRect(new Rect(5, 5, 5, 5), bmp, new Canvas(target), 1));
	}

	@Test
	public void rotatedBitmapIsTrimmedAndOnlyARealCopyRecyclesItsSource() {
		Bitmap bmp = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		Bitmap rotated = GUtils.GetRotatedBitmap(bmp, 1f, 90f, 0.1f, 0.2f, false);
		assertEquals(40, rotated.getWidth());
		assertEquals(90, rotated.getHeight());
		assertFalse(bmp.isRecycled());
		rotated = GUtils.GetRotatedBitmap(bmp, 1f, 5f, -1f, -1f, true);
		assertNotSame(bmp, rotated);
		assertTrue(bmp.isRecycled());
		assertFalse(rotated.isRecycled());

		Bitmap decoded = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
		assertSame(decoded, GUtils.GetRotatedBitmap(decoded, 1f, 0f, -1f, -1f, true));
		assertFalse(decoded.isRecycled());
	}

	@Test
	public void loadingMakesItsPictureAgainAfterTheCallerRecycledIt() {
		GameBaseState state = new GameBaseState();
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		GUtils.DrawLoading(canvas, state);
		Bitmap first = state.loadingBmp;
		first.recycle();
		GUtils.DrawLoading(canvas, state);
		assertFalse(state.loadingBmp.isRecycled());
	}
}
