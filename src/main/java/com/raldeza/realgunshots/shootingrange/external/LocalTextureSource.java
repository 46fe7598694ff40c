/*
 * Texture source backed by an image file on local storage. The public constructor opens the file
 * once and reads only its bounds to fix the width and height. onLoadBitmap opens and fully decodes
 * the file again every time the texture needs pixels, and returns null if the file cannot be read.
 * clone reuses the measured sizes through the package-private constructor, so copies never touch
 * the file.
 */
package com.raldeza.realgunshots.shootingrange.external;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.StreamUtils;

public class LocalTextureSource implements ITextureSource {
	// ===========================================================
	// Fields
	// ===========================================================

	private final Context mContext;
	private final String mLocalPath;
	private final int mWidth;
	private final int mHeight;

	// ===========================================================
	// Constructors
	// ===========================================================

	public LocalTextureSource(final Context pContext, final String pLocalPath) {
		this.mContext = pContext;
		this.mLocalPath = pLocalPath;

		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true;

		InputStream is = null;
		try {
			is = new FileInputStream(new File(pLocalPath));
			// With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
			// returns no pixels, so measuring does not allocate the image.
			BitmapFactory.decodeStream(is, null, decodeOptions);
		} catch (final IOException e) {
			Debug.e("Failed loading Bitmap in LocalTextureSource. LocalPath: "
					+ pLocalPath, e);
		} finally {
			StreamUtils.closeStream(is);
		}

		this.mWidth = decodeOptions.outWidth;
		this.mHeight = decodeOptions.outHeight;
	}

	/**
	 * Used by clone to carry over sizes already measured, without reopening the file.
	 */
	LocalTextureSource(final Context pContext, final String pLocalPath,
			final int pWidth, final int pHeight) {
		this.mContext = pContext;
		this.mLocalPath = pLocalPath;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public LocalTextureSource clone() {
		return new LocalTextureSource(this.mContext, this.mLocalPath,
				this.mWidth, this.mHeight);
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public Bitmap onLoadBitmap() {
		InputStream is = null;
		try {
			final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// Requests 8 bits per channel, alpha included, for the texture data.
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			is = new FileInputStream(new File(mLocalPath));
			return BitmapFactory.decodeStream(is, null,
					decodeOptions);

		} catch (final IOException e) {
			Debug.e("Failed loading Bitmap in AssetTextureSource. LocalPath: "
					+ this.mLocalPath, e);
		} finally {
			// Runs after the return value has been computed, so the stream is closed before the
			// bitmap reaches the caller.
			StreamUtils.closeStream(is);
		}
		return null;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(this.getClass().getSimpleName())
				.append("(").append(this.mLocalPath).append(")").toString();
	}
}
