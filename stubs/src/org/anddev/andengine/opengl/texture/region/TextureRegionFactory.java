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
 * of the asset (its header is read) or of the source.
 */
public class TextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/**
	 * The texture and position are ignored and nothing is placed in the texture, unlike AndEngine,
	 * which adds the image there.
	 */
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
		return new TextureRegion(decodeOptions.outWidth, decodeOptions.outHeight);
	}

	public static TextureRegion createFromSource(final Texture pTexture, final ITextureSource pTextureSource,
			final int pTexturePositionX, final int pTexturePositionY) {
		return new TextureRegion(pTextureSource.getWidth(), pTextureSource.getHeight());
	}
}
