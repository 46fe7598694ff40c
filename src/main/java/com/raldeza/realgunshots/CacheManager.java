/*
 * Caches gun entries and decoded bitmaps for one screen, tracks a load status that callers set,
 * and frees everything in one pass. Gun entries and their images go in a list, resource images are
 * decoded once per id into a map, and bitmaps made elsewhere are kept only so they can be recycled
 * later. CleanAll resets the status to NotLoaded and then recycles and clears all three
 * collections.
 */
package com.raldeza.realgunshots;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.raldeza.realgunshotslib.GlobalObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CacheManager {

	public static int NotLoaded = 0;
	public static int Loading = 1;
	public static int Loaded = 2;

	private List<GunInfo> dic = new LinkedList<GunInfo>();
	private List<Bitmap> rawBitmaps = new LinkedList<Bitmap>();
	private Map<Integer, Bitmap> bmpDic = new HashMap<Integer, Bitmap>();
	private int cacheStatus = NotLoaded;

	public int GetCacheStatus() {
		return cacheStatus;
	}

	public void SetCacheStatus(int status) {
		cacheStatus = status;
	}

	public int GetTotalSize() {
		return dic.size();
	}

	public GunInfo GetGunInfo(int index) {
		return dic.get(index);
	}

	/**
	 * Duplicates, judged by List.contains, are ignored, so a repeated entry neither reloads its
	 * bitmap nor appears twice.
	 */
	public void AddResource(GunInfo info, boolean loadResource) {
		if (!dic.contains(info)) {
			if (loadResource)
				info.LoadBmp();
			dic.add(info);
		}
	}

	public void AddRawBitmap(Bitmap b) {
		rawBitmaps.add(b);
	}

	@SuppressLint("NewApi")
	public void AddBitmap(int id) {
		// Each id is decoded once; inSampleSize 1 keeps full resolution and inScaled false skips
		// density scaling where supported.
		if (!bmpDic.containsKey(id)) {

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inSampleSize = 1;
			if (Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.DONUT) {
				o.inScaled = false;
			}
			Bitmap b = BitmapFactory.decodeResource(GlobalObject
					.GetCurrentActivity().getResources(), id, o);
			bmpDic.put(id, b);
		}
	}

	/**
	 * Returns null for an id never passed to AddBitmap.
	 */
	public Bitmap GetBitmap(int id) {
		if (!bmpDic.containsKey(id)) {
			return null;
		}
		return bmpDic.get(id);
	}

	public void CleanAll() {
		synchronized (this) {

			SetCacheStatus(NotLoaded);
			for (GunInfo info : dic) {
				if (info != null && info.bmp != null) {
					info.bmp.recycle();

					for (Map.Entry<Integer, Bitmap> ts : info.additionalBmp
							.entrySet()) {
						Bitmap bmp = ts.getValue();
						if (bmp != null) {
							bmp.recycle();
						}
					}

				}
				if (info != null) {
					info.FreeSound();
				}
			}
			dic.clear();

			for (Map.Entry<Integer, Bitmap> ts : bmpDic.entrySet()) {
				Bitmap bmp = ts.getValue();
				if (bmp != null) {
					bmp.recycle();
				}
			}
			bmpDic.clear();

			for (Bitmap b : rawBitmaps) {
				if (b != null) {
					b.recycle();
				}
			}
			rawBitmaps.clear();
		}
	}

}
