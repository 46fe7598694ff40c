/*
 * Draws the normal-mode crosshair as four green bars around the canvas centre, with a gap that
 * widens after a shot and narrows back. Each DrawCalibration call first updates the radii from the
 * time since the view's last shot, then draws bars from the inner to the outer radius.
 */
package com.raldeza.realgunshots.shootingrange;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raldeza.realgunshotslib.DisplayManager;

class normalCalibration {
	private float minInnerRadius;
	private float minOutterRadius;
	private float innerRadius;
	private float outterRadius;
	private float maxInnerRadius;
	private CameraRangeView view;
	private int canvasWidth;
	private int canvasHeight;
	private long lastDraw;

	normalCalibration(CameraRangeView calibrationView, float inner,
			float outter, float maxInner) {
		view = calibrationView;

		minInnerRadius = inner;
		minOutterRadius = outter;

		innerRadius = inner;
		outterRadius = outter;

		maxInnerRadius = maxInner;

		canvasWidth = DisplayManager.GetCanvasWidth();
		canvasHeight = DisplayManager.GetCanvasHeight();

		// With the shot time at 0, the crosshair starts shrinking toward its minimum size.
		view.lastShootTime = 0;
		lastDraw = 0;
	}

	public float GetCurrentInnerRadius() {
		return innerRadius;
	}

	public void DrawCalibration(Canvas canvas) {
		float lineWidth = 2;

		// Canvas size is the one captured at construction.
		float x = canvasWidth / 2.0f, y = canvasHeight / 2.0f;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.GREEN);

		UpdateCalibration();

		// Left Mark
		canvas.drawRect(x - outterRadius, y - lineWidth / 2, x - innerRadius, y
				+ lineWidth / 2, paint);

		// Right Mark
		canvas.drawRect(x + innerRadius, y - lineWidth / 2, x + outterRadius, y
				+ lineWidth / 2, paint);

		// Up Mark
		canvas.drawRect(x - lineWidth / 2, y - outterRadius, x + lineWidth / 2,
				y - innerRadius, paint);

		// Down Mark
		canvas.drawRect(x - lineWidth / 2, y + innerRadius, x + lineWidth / 2,
				y + outterRadius, paint);

	}

	public void UpdateCalibration() {
		long now = System.currentTimeMillis();
		long timePassedSinceLastShoot = now - view.lastShootTime;
		// This ends the flash in CameraRangeView one second after a shot.
		if (timePassedSinceLastShoot > 1000) {
			view.isShooting = false;
		}
		// lastDraw starts at 0, so the first update sees a huge step and the clamp below pins the
		// radius to its minimum or maximum.
		float timePassedSinceLastUpdate = now - lastDraw;
		lastDraw = now;
		// The radius changes at (max - min) / 500 px per ms, so a full swing takes 500 ms: with
		// inner 20 and max 60, v is 0.08 and inner reaches 40 250 ms after a shot.
		float v = (maxInnerRadius - minInnerRadius) / 500;
		if (timePassedSinceLastShoot < 500)
			innerRadius += timePassedSinceLastUpdate * v;
		else
			innerRadius -= timePassedSinceLastUpdate * v;
		innerRadius = Math.min(innerRadius, maxInnerRadius);
		innerRadius = Math.max(innerRadius, minInnerRadius);
		// The outer radius keeps the constructor's fixed gap, e.g. outer 50 with inner 20 gives 30
		// px bars.
		outterRadius = innerRadius + (minOutterRadius - minInnerRadius);
	}

}
