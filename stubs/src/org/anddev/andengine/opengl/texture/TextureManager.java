package org.anddev.andengine.opengl.texture;

/**
 * Stand-in for AndEngine's TextureManager: not the real library. Loading would only queue the
 * textures for the GPU, which the stand-in does not use.
 */
public class TextureManager {
	public void loadTextures(final Texture... pTextures) {
	}
}
