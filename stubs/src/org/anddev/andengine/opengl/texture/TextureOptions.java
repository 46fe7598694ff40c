package org.anddev.andengine.opengl.texture;

/**
 * Stand-in for AndEngine's TextureOptions: not the real library. Names the filtering of a texture;
 * the stand-in draws nothing, so they are only tokens.
 */
public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}
