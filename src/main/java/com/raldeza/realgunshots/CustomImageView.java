/*
 * Image view that draws the brownbess gun through GUtils across its whole area and leaves every
 * other image to the default ImageView drawing.
 */
package com.raldeza.realgunshots;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raldeza.realgunshotslib.GUtils;

class CustomImageView extends ImageView {
	private Paint paint = new Paint();
	private Rect canvasRect = new Rect();
	private GunInfo gunInfo = null;
	
	public CustomImageView(Context c, AttributeSet s) {
		super(c, s);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Without a gun set through SetGunInfo, or for any other bitmap id, the normal image path
		// runs.
		if (gunInfo != null && gunInfo.bmpID == R.drawable.misc_brownbess) {
			canvasRect.left = 0;
			canvasRect.top = 0;
			
			canvasRect.right = getWidth();
			canvasRect.bottom = getHeight();
			
			paint.setAntiAlias(true);
			GUtils.DrawGunInfoInRect(canvasRect, gunInfo, canvas, 1);
			
		} else {
			super.onDraw(canvas);
		}
	}
	
	public void SetGunInfo(GunInfo info) {
		gunInfo = info;
	}
	
}
