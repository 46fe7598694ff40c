/*
 * Loads an image file on its own thread and hands the bitmap to the callback. The caller sets
 * path, imageType and callback before starting. If loading fails, the bitmap is null.
 */
package com.raldeza.realgunshots.shootingrange.external;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;

class LocalFileThread extends Thread {
	public String path = null;
	public int imageType;
	public CallBack callback;

	Bitmap LoadBitmap(String filename) {
		try {
			Bitmap temp;
			Bitmap bmp = null;

			FileInputStream fis = new FileInputStream(filename);
			temp = BitmapFactory.decodeStream(fis);
			fis.close();

			// image type 0 is a wallpaper
			if (imageType == 0) {
				int bmp_w = temp.getWidth();
				int bmp_h = temp.getHeight();
				bmp = Bitmap.createScaledBitmap(temp, bmp_w, bmp_h, true);
				// At its own size the scaled bitmap is temp itself.
				if (bmp != temp)
					temp.recycle();
			} else
				bmp = temp;

			return bmp;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	public void run() {
		Bitmap bmp = null;

		try {
			bmp = LoadBitmap(this.path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Passes true even when bmp is null, so the receiver must check the bitmap. callback must
		// be set, since it is not null-checked.
		callback.DealData(bmp, true);
	}
}
