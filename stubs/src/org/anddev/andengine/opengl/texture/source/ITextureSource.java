package org.anddev.andengine.opengl.texture.source;

import android.graphics.Bitmap;

/**
 * Stand-in for AndEngine's ITextureSource: not the real library. An image whose size is known up
 * front and whose pixels would load when the texture goes to the GPU.
 */
public interface ITextureSource {
	public int getWidth();

	public int getHeight();

	public Bitmap onLoadBitmap();
}
