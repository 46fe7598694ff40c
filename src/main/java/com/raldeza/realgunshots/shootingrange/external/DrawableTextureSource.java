/*
 * Texture source for a drawable resource. The public constructor measures the image once, without
 * decoding its pixels, so the texture's width and height are known up front. The pixels themselves
 * are fetched only in onLoadBitmap, through GlobalResourceManager.LoadBitmap. clone copies the
 * measured sizes instead of measuring again.
 */
package com.raldeza.realgunshots.shootingrange.external;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.raldeza.realgunshotslib.GlobalResourceManager;

import org.anddev.andengine.opengl.texture.source.ITextureSource;

public class DrawableTextureSource implements ITextureSource {
	// ===========================================================
	// Fields
	// ===========================================================

	private final Context mContext;
	/**
	 * Resource id, used both to measure the image and later to load it.
	 */
	private final int mId;
	private final int mWidth;
	private final int mHeight;

	// ===========================================================
	// Constructors
	// ===========================================================

	@SuppressLint("NewApi")
	public DrawableTextureSource(final Context pContext, final int pDrawableId) {
		this.mContext = pContext;
		this.mId = pDrawableId;

		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true;
		// Build.VERSION.SDK is a string, hence the parse. From API level 4, turning scaling off
		// makes outWidth and outHeight the resource's own pixel size rather than one scaled for
		// screen density.
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.DONUT)
			decodeOptions.inScaled = false;

		BitmapFactory.decodeResource(pContext.getResources(),
				pDrawableId, decodeOptions);
		this.mWidth = decodeOptions.outWidth;
		this.mHeight = decodeOptions.outHeight;
	}

	/**
	 * Takes the sizes as given, so clone skips the bounds decode.
	 */
	protected DrawableTextureSource(final Context pContext, final int pDrawableResourceID,
			final int pWidth, final int pHeight) {
		this.mContext = pContext;
		this.mId = pDrawableResourceID;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public DrawableTextureSource clone() {
		return new DrawableTextureSource(this.mContext, this.mId, this.mWidth,
				this.mHeight);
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
	public Bitmap onLoadBitmap() 
	{
		return GlobalResourceManager.LoadBitmap(mId);
	}

	@Override
	public String toString() {
		return new StringBuilder().append(this.getClass().getSimpleName())
				.append("(").append(this.mId).append(")").toString();
	}

}
