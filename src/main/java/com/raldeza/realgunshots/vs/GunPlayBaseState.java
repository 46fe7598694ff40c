/*
 * Holds the selected GunInfo and an alreadyDown flag for gun play screens. DetectTapAction sets
 * the flag on ACTION_DOWN and clears it on ACTION_UP, and IsFirstDown is true only for a down
 * while the flag is clear, so call IsFirstDown before DetectTapAction for the same event.
 */
package com.raldeza.realgunshots.vs;

import android.view.MotionEvent;

import com.raldeza.realgunshots.GunInfo;

public class GunPlayBaseState extends GameBaseState {
	
	protected boolean alreadyDown = false;
	public int cookie = 0;
	public boolean alreadyLoadedBG = false;
	
	protected com.raldeza.realgunshots.GunInfo selectedGun;

	public GunPlayBaseState()
	{
		this.alreadyDown = false;
		this.cookie = 0;
		this.alreadyLoadedBG = false;
		this.selectedGun = null;
	}

	public void SetGunInfo( com.raldeza.realgunshots.GunInfo selectedGun)
	{
		this.selectedGun = selectedGun;
	}
	
	public boolean IsFirstDown( MotionEvent event )
	{
        if (event.getAction() == MotionEvent.ACTION_DOWN && !alreadyDown ) {
           return true;
        } else {
           return false;
        }
	}
	
	public void DetectTapAction( MotionEvent event )
	{
        if (event.getAction() == MotionEvent.ACTION_DOWN ) {
        	alreadyDown = true;
        }
        
        if (event.getAction() == MotionEvent.ACTION_UP ) {
        	alreadyDown = false;
        }
	}
}
