/*
 * Hands all drawing to an IProcessor given through SetProcessor, and draws nothing until one is
 * set.
 */
package com.raldeza.realgunshotslib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.raldeza.realgunshots.vs.GunPlayBaseView;
import com.raldeza.realgunshots.vs.IProcessor;

public class GunPlayView extends GunPlayBaseView{

	public GunPlayView(Context context) {
		super(context);
	}

	public GunPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	private IProcessor processor = null;
	
	public void SetProcessor(IProcessor p){
		processor = p;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Draws while holding the global object's lock, so code that locks the same object cannot
		// change the processor's state mid-draw.
		if(processor!=null)
		synchronized(GlobalObject.GetGlobalObject()){
			processor.DoOnDraw(canvas);
		}
	}
}
