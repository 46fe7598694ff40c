package org.anddev.andengine.opengl.texture;

import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.util.Debug;

/**
 * Stand-in for AndEngine's Texture: not the real library. An atlas size; a source placed past its
 * edge is only logged.
 */
public class Texture {
	private final int mWidth;
	private final int mHeight;
	private final TextureOptions mTextureOptions;

	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureOptions = pTextureOptions;
	}

	public void addTextureSource(final ITextureSource pTextureSource, final int pTexturePositionX,
			final int pTexturePositionY) {
		if (pTexturePositionX + pTextureSource.getWidth() > this.mWidth
				|| pTexturePositionY + pTextureSource.getHeight() > this.mHeight) {
			Debug.e("Texture source " + pTextureSource + " does not fit the texture.", null);
		}
	}
}
