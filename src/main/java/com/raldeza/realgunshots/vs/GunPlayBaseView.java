/*
 * A minimal renderer view bound to a GunPlayBaseState: drawFrame hands each frame to onDraw, and
 * size changes are ignored.
 */
package com.raldeza.realgunshots.vs;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class GunPlayBaseView extends GameBaseView implements GameBaseView.Renderer {

	private GunPlayBaseState state;
	
	public void setState(GunPlayBaseState s)
	{
		state = s;
	}
	
	@Override
	public GunPlayBaseState getState()
	{
		return state;
	}
	
	public GunPlayBaseView(Context context) {
		super(context);

	}

	public GunPlayBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void drawFrame(Canvas canvas) {
		onDraw(canvas);
	}

	@Override
	public void sizeChanged(int width, int height) {
		
	}

}
