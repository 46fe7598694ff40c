/*
 * Paints the sniper scope overlay onto a canvas sized from DisplayManager. The calibration bitmap
 * is stretched into a square as tall as the canvas, centred horizontally. Black bands then cover
 * the area left, right and below it, and a green crosshair with range ticks is drawn on top.
 */
package com.raldeza.realgunshots.shootingrange;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raldeza.realgunshotslib.DisplayManager;

 class sniperCalibration {
	private CameraRangeView view;
	float zoomInFactor = 1.5f;
	sniperCalibration(CameraRangeView view) {
		this.view = view;
		canvasWidth = DisplayManager.GetCanvasWidth();
		canvasHeight = DisplayManager.GetCanvasHeight();
	}
	
	public void DrawCalibration(Canvas canvas) {
		float cycleRingWidth = 3.0f;
		float cx = canvasWidth / 2.0f, cy = canvasHeight / 2.0f;
		// With canvasHeight 800 and canvasWidth 1280, cx is 640 and cy is 400. The radii are then
		// big 400, middle 100 and small 50, and the tick half-length is 12.5.
		float bigRadius = canvasHeight * 1.0f / 2;
		float middleRadius = canvasHeight * 1.0f / (2 * 4);
		float smallRadius = canvasHeight * 1.0f / (2 * 8);
		// half length of the short marks at the small radius
		float smallRadius2 = canvasHeight * 1.0f / (2 * 32);
		Rect dstRect = new Rect();
		// canvasHeight / 2 is integer division, so an odd height such as 801 gives 400. For 800 by
		// 1280 the square spans x from 240 to 1040.
		dstRect.left = (int) (cx - canvasHeight / 2);
		dstRect.right = (int) (canvasHeight / 2 + cx);;
		dstRect.top = 0;
		dstRect.bottom = canvasHeight;
		Paint paint = new Paint();
		canvas.drawBitmap(view.sniperCalibrationBmp, null, dstRect, paint);
		
		// The side bands run 50 pixels past the canvas bottom, from 0 to 850 in the example.
		dstRect.bottom +=50;
		dstRect.left=0;;
		dstRect.right = (int) (cx - canvasHeight / 2);
		paint.setColor(Color.BLACK);
		canvas.drawRect(dstRect, paint);
		
		dstRect.left=(int) (canvasHeight/2 + cx);
		dstRect.right = canvasWidth;
		paint.setColor(Color.BLACK);
		canvas.drawRect(dstRect, paint);
		
		dstRect.left=0;
		dstRect.right = canvasWidth;
		// The bottom band starts at the canvas height and keeps the extra 50 pixels.
		dstRect.top = canvasHeight;
		paint.setColor(Color.BLACK);
		canvas.drawRect(dstRect, paint);
		
		paint.setColor(Color.GREEN);
		// Thick 3-pixel bars reach from the edge (bigRadius) in to middleRadius, leaving the
		// centre for the thin lines drawn next.
		canvas.drawRect(cx - bigRadius, cy - cycleRingWidth / 2, cx - middleRadius, cy + cycleRingWidth / 2, paint);
		canvas.drawRect(cx + middleRadius, cy - cycleRingWidth / 2, cx + bigRadius, cy + cycleRingWidth / 2, paint);
		canvas.drawRect(cx - cycleRingWidth / 2, cy - bigRadius, cx + cycleRingWidth / 2, cy - middleRadius, paint);
		canvas.drawRect(cx - cycleRingWidth / 2, cy + middleRadius, cx + cycleRingWidth / 2, cy + bigRadius, paint);
		canvas.drawLine(cx - middleRadius, cy, cx + middleRadius, cy, paint);
		canvas.drawLine(cx, cy - middleRadius, cx, cy + middleRadius, paint);
		// Four short ticks cross the axes at smallRadius, each 2 × smallRadius2 long: 25 pixels in
		// the example.
		canvas.drawLine(cx - smallRadius2, cy - smallRadius, cx + smallRadius2, cy - smallRadius, paint);
		canvas.drawLine(cx - smallRadius2, cy + smallRadius, cx + smallRadius2, cy + smallRadius, paint);
		canvas.drawLine(cx - smallRadius, cy - smallRadius2, cx - smallRadius, cy + smallRadius2, paint);
		canvas.drawLine(cx + smallRadius, cy - smallRadius2, cx + smallRadius, cy + smallRadius2, paint);
	}
	
	/**
	 * Read once in the constructor, so the overlay keeps the canvas size in effect at that time.
	 */
	private int canvasWidth, canvasHeight; 
	
}
