package org.anddev.andengine.opengl.font;

/**
 * Stand-in for AndEngine's FontManager: not the real library. Loading would only queue the font for
 * the GPU, which the stand-in does not use.
 */
public class FontManager {
	public void loadFont(final Font pFont) {
	}
}
