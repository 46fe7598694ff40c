/*
 * Tracks the crosshair's inner and outer radii and lays four 2 px bars between them around the
 * canvas centre. The constructor makes and places the bars, and AddToScene puts them in the top
 * layer. Each UpdateCalibration call is one timer tick: it moves the inner radius, drags the outer
 * radius along at a fixed distance, and places the bars again. Hide and Show only change
 * visibility, so the bars stay in the scene.
 */
package com.raldeza.realgunshots.shootingrange;

import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;

/**
 * AndEngine crosshair of four green bars around the centre, like normalCalibration. The gap opens
 * after a shot and closes again.
 */
class AndEngineNormalCalibration {
	/**
	 * The constructor's radii are the floor of the gap and fix the bar length for good.
	 */
	private float minInnerRadius;
	private float minOutterRadius;
	private float innerRadius;
	private float outterRadius;
	private float maxInnerRadius;
	/**
	 * Canvas size fixes the centre the bars surround.
	 */
	private int canvasWidth;
	private int canvasHeight;
	private Rectangle[] marks = new Rectangle[4];

	AndEngineNormalCalibration(float inner, float outter, float maxInner,
			int width, int height) {
		minInnerRadius = inner;
		minOutterRadius = outter;

		innerRadius = inner;
		outterRadius = outter;

		maxInnerRadius = maxInner;

		canvasWidth = width;
		canvasHeight = height;

		for (int i = 0; i < marks.length; i++) {
			// 1x1 is only a start size; PlaceMarks sets the real position and size right after.
			marks[i] = new Rectangle(0, 0, 1, 1);
			marks[i].setColor(0, 1, 0);
		}
		PlaceMarks();
	}

	public float GetCurrentInnerRadius() {
		return innerRadius;
	}

	public void AddToScene(Scene scene) {
		for (Rectangle mark : marks)
			scene.getTopLayer().addEntity(mark);
	}

	public void Hide() {
		for (Rectangle mark : marks)
			mark.setVisible(false);
	}

	public void Show() {
		for (Rectangle mark : marks)
			mark.setVisible(true);
	}

	/**
	 * For 500 ms after a shot the inner radius grows at (max-min)/500 px per ms, then shrinks at
	 * the same rate, one timer tick per call. It is clamped to [min, max]. The bars keep a
	 * constant length.
	 */
	public void UpdateCalibration(TimerHandler pTimerHandler, long lastShootTime) {
		long timePassedSinceLastShoot = System.currentTimeMillis() - lastShootTime;
		// The tick's length is taken to be the timer's interval, not the time actually elapsed.
		float timePassedSinceLastUpdate = pTimerHandler.getTimerSeconds() * 1000;
		// Example: min 5, max 10 gives 0.01 px per ms, so a 50 ms tick moves the radius 0.5 px and
		// a full open or close takes 500 ms.
		float v = (maxInnerRadius - minInnerRadius) / 500;
		if (timePassedSinceLastShoot < 500)
			innerRadius += timePassedSinceLastUpdate * v;
		else
			innerRadius -= timePassedSinceLastUpdate * v;
		innerRadius = Math.min(innerRadius, maxInnerRadius);
		innerRadius = Math.max(innerRadius, minInnerRadius);
		// The outer radius follows the inner one, so the bar length stays at the starting
		// difference.
		outterRadius = innerRadius + (minOutterRadius - minInnerRadius);
		PlaceMarks();
	}

	private void PlaceMarks() {
		float lineWidth = 2;
		// Each bar covers the span from innerRadius to outterRadius on its side of the centre.
		float length = outterRadius - innerRadius;

		float x = canvasWidth / 2.0f, y = canvasHeight / 2.0f;

		// Left Mark
		marks[0].setPosition(x - outterRadius, y - lineWidth / 2);
		marks[0].setSize(length, lineWidth);

		// Right Mark
		marks[1].setPosition(x + innerRadius, y - lineWidth / 2);
		marks[1].setSize(length, lineWidth);

		// Up Mark
		marks[2].setPosition(x - lineWidth / 2, y - outterRadius);
		marks[2].setSize(lineWidth, length);

		// Down Mark
		marks[3].setPosition(x - lineWidth / 2, y + innerRadius);
		marks[3].setSize(lineWidth, length);
	}
}
