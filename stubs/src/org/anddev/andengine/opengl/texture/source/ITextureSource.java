package org.anddev.andengine.opengl.texture.source;

import android.graphics.Bitmap;

/**
 * Stand-in for AndEngine's ITextureSource: not the real library. An image whose size is known up
 * front and whose pixels load on demand.
 */
public interface ITextureSource extends Cloneable {
	public int getWidth();

	public int getHeight();

	public ITextureSource clone();

	public Bitmap onLoadBitmap();
}
