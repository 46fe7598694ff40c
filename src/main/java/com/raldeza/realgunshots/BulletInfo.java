/*
 * Holds bullet and casing bitmaps, all null until set, and releases them on unload.
 */
package com.raldeza.realgunshots;

import android.graphics.Bitmap;

public class BulletInfo {
	private Bitmap normalBullet;
	private Bitmap emptyBullet;
	private Bitmap[] casings;
	
	public BulletInfo() {
		normalBullet = null;
		emptyBullet = null;
		casings = null;
	}
	
	public void LoadBullets(int max) {
		
	}
	
	/**
	 * Recycles each present, unrecycled bitmap, skipping nulls, so a repeated call does nothing
	 * more.
	 */
	public void UnLoadBullets() {
		if (normalBullet != null && !normalBullet.isRecycled()) {
			normalBullet.recycle();
		}
		if (emptyBullet != null && !emptyBullet.isRecycled()) {
			emptyBullet.recycle();
		}
		if (casings != null) {
			for(Bitmap b : casings) {
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
		}
	}

}
