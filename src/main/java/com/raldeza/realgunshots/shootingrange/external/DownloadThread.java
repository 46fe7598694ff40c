/*
 * Fetches one URL over HTTP on its own thread, then passes the result and a success flag to the
 * callback, if one is set. The caller sets url, storeLocation and callback before starting the
 * thread. When storeLocation is set, the body is copied into that file and the reported bitmap is
 * null. Otherwise the body is decoded into a Bitmap.
 */
package com.raldeza.realgunshots.shootingrange.external;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadThread extends Thread
{
	public String url;
	public CallBack callback;
	public String storeLocation;
	
	public boolean downloadSuccess;
	
	public Bitmap Download()
	{
		Bitmap bitmap = null;
		URL myFileUrl = null; 
		
		// Cleared first, so it turns true only after the whole body has been read without an
		// IOException.
		downloadSuccess = false;
		
		try {
			Log.v("Thread", "WallpaperSearch  " + url);
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// Only connecting is bounded, to 15 seconds; no read timeout is set here.
			conn.setConnectTimeout(15000);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			
			if(storeLocation != null) {
				byte[] buffer = new byte[1024];
				FileOutputStream outFile = new FileOutputStream(storeLocation);
				try {
					// Copies in 1 KB chunks until read returns -1 at the end of the stream.
					while(true){
						int size = is.read(buffer);
						if(size <= 0)
							break;
						else
							outFile.write(buffer, 0, size);
					}
				} finally {
					outFile.close();
				}
			} else {
				bitmap = BitmapFactory.decodeStream(is);
			}
			
			is.close();
			downloadSuccess = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Also closes the input stream.
			if (conn != null)
				conn.disconnect();
		}
		
		return bitmap;
	}
	
	public void run()
	{
		Bitmap bmp = Download();
		
		if(callback != null)
		{
			callback.DealData(bmp, downloadSuccess);
		}
	}
}
