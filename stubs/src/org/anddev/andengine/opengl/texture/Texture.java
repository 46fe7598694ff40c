package org.anddev.andengine.opengl.texture;

/**
 * Stand-in for AndEngine's Texture: not the real library. An atlas for the GPU, which the stand-in
 * does not use; its regions carry their own sizes.
 */
public class Texture {
	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
	}
}
