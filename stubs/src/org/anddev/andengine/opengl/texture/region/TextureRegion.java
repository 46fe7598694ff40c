package org.anddev.andengine.opengl.texture.region;

/**
 * Stand-in for AndEngine's TextureRegion: not the real library. The size of an image placed in a
 * texture.
 */
public class TextureRegion {
	private final int mWidth;
	private final int mHeight;

	TextureRegion(final int pWidth, final int pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}
}
