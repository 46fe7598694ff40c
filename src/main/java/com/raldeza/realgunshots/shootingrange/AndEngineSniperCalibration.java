/*
 * Builds every scope shape once, in AddToScene, and then adds them all to the top layer in list
 * order. Later shapes draw over earlier ones, so the masks cover the reticle's edges and the green
 * lines lie on top. Every size comes from the canvas height, so the reticle is a square centred
 * horizontally. Hide and Show flip visibility on the same list without taking anything out of the
 * scene.
 */
package com.raldeza.realgunshots.shootingrange;

import java.util.LinkedList;
import java.util.List;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.GLShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * AndEngine scope overlay, like sniperCalibration: the reticle image centred and as tall as the
 * screen, black masks on the sides and below, then a green crosshair, all in the top layer.
 */
class AndEngineSniperCalibration {
	float zoomInFactor = 1.5f;
	/**
	 * Every AddToScene call appends a full new set of shapes, so it is meant to be called once per
	 * instance.
	 */
	private List<GLShape> parts = new LinkedList<GLShape>();

	public void AddToScene(Scene scene, int canvasWidth, int canvasHeight, TextureRegion calibrationBase) {
		float cycleRingWidth = 3.0f;
		float lineWidth = 1.0f;
		float cx = canvasWidth / 2.0f, cy = canvasHeight / 2.0f;
		// Example for 800x480: cx 400, cy 240, bigRadius 240, middleRadius 60, smallRadius 30,
		// smallRadius2 7.5.
		float bigRadius = canvasHeight * 1.0f / 2;
		float middleRadius = canvasHeight * 1.0f / (2 * 4);
		float smallRadius = canvasHeight * 1.0f / (2 * 8);
		// half length of the short marks at the small radius
		float smallRadius2 = canvasHeight * 1.0f / (2 * 32);
		// Integer division: with the 800x480 example, left is 160 and right is 640.
		float left = cx - canvasHeight / 2;
		float right = cx + canvasHeight / 2;

		// Sprite as wide as the canvas is tall, spanning x 160 to 640 in the example.
		Sprite base = new Sprite(left, 0, calibrationBase);
		base.setSize(canvasHeight, canvasHeight);
		parts.add(base);

		// The masks reach 50 px past the bottom edge.
		AddRect(0, 0, left, canvasHeight + 50, 0);
		AddRect(right, 0, canvasWidth, canvasHeight + 50, 0);
		AddRect(0, canvasHeight, canvasWidth, canvasHeight + 50, 0);

		// Thick arms run from the edge of the reticle in to middleRadius. Thin lines cross the
		// centre, with short ticks at smallRadius.
		AddRect(cx - bigRadius, cy - cycleRingWidth / 2, cx - middleRadius, cy + cycleRingWidth / 2, 1);
		AddRect(cx + middleRadius, cy - cycleRingWidth / 2, cx + bigRadius, cy + cycleRingWidth / 2, 1);
		AddRect(cx - cycleRingWidth / 2, cy - bigRadius, cx + cycleRingWidth / 2, cy - middleRadius, 1);
		AddRect(cx - cycleRingWidth / 2, cy + middleRadius, cx + cycleRingWidth / 2, cy + bigRadius, 1);
		AddRect(cx - middleRadius, cy - lineWidth / 2, cx + middleRadius, cy + lineWidth / 2, 1);
		AddRect(cx - lineWidth / 2, cy - middleRadius, cx + lineWidth / 2, cy + middleRadius, 1);
		AddRect(cx - smallRadius2, cy - smallRadius - lineWidth / 2, cx + smallRadius2, cy - smallRadius + lineWidth / 2, 1);
		AddRect(cx - smallRadius2, cy + smallRadius - lineWidth / 2, cx + smallRadius2, cy + smallRadius + lineWidth / 2, 1);
		AddRect(cx - smallRadius - lineWidth / 2, cy - smallRadius2, cx - smallRadius + lineWidth / 2, cy + smallRadius2, 1);
		AddRect(cx + smallRadius - lineWidth / 2, cy - smallRadius2, cx + smallRadius + lineWidth / 2, cy + smallRadius2, 1);

		// Added in list order: sprite, then masks, then green lines.
		for (GLShape part : parts)
			scene.getTopLayer().addEntity(part);
	}

	/**
	 * Adds a black (green 0) or green (green 1) rectangle given by its edges.
	 */
	private void AddRect(float left, float top, float right, float bottom, float green) {
		// Edges become position and size: width = right - left, height = bottom - top.
		Rectangle rect = new Rectangle(left, top, right - left, bottom - top);
		// Red and blue stay 0, so green 0 gives black and green 1 gives full green.
		rect.setColor(0, green, 0);
		parts.add(rect);
	}

	public void Hide() {
		for (GLShape part : parts)
			part.setVisible(false);
	}

	public void Show() {
		for (GLShape part : parts)
			part.setVisible(true);
	}
}
