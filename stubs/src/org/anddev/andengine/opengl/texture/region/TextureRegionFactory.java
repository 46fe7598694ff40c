package org.anddev.andengine.opengl.texture.region;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.StreamUtils;

/**
 * Stand-in for AndEngine's TextureRegionFactory: not the real library. Makes regions the pixel size
 * of the asset or source. An asset that cannot be measured gets a 1x1 region, so no size is 0.
 */
public class TextureRegionFactory {
	private static String sAssetBasePath = "";

	/**
	 * The path must end with "/" or be empty.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		if (pAssetBasePath.endsWith("/") || pAssetBasePath.length() == 0) {
			sAssetBasePath = pAssetBasePath;
		} else {
			throw new IllegalStateException("pAssetBasePath must end with '/' or be length zero.");
		}
	}

	public static TextureRegion createFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath,
			final int pTexturePositionX, final int pTexturePositionY) {
		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = pContext.getAssets().open(sAssetBasePath + pAssetPath);
			BitmapFactory.decodeStream(in, null, decodeOptions);
		} catch (final IOException e) {
			Debug.e("Failed loading asset " + sAssetBasePath + pAssetPath, e);
		} finally {
			StreamUtils.closeStream(in);
		}
		return new TextureRegion(pTexture, pTexturePositionX, pTexturePositionY, Math.max(1, decodeOptions.outWidth),
				Math.max(1, decodeOptions.outHeight));
	}

	public static TextureRegion createFromSource(final Texture pTexture, final ITextureSource pTextureSource,
			final int pTexturePositionX, final int pTexturePositionY) {
		pTexture.addTextureSource(pTextureSource, pTexturePositionX, pTexturePositionY);
		return new TextureRegion(pTexture, pTexturePositionX, pTexturePositionY, pTextureSource.getWidth(),
				pTextureSource.getHeight());
	}
}
