/*
 * Plays a click sound and opens GunChooseActivity for one gun series. The series name is given at
 * construction and passed as an intent extra.
 */
package com.raldeza.realgunshots;

import android.content.Intent;
import android.view.View;

import com.raldeza.realgunshotslib.GlobalResourceManager;

class StartGunChooseListener implements View.OnClickListener {

	GunHomeActivity home;
	String name;

	StartGunChooseListener(GunHomeActivity activity, String seriesName) {
		home = activity;
		name = seriesName;
	}

	@Override
	public void onClick(View v) {

		GlobalResourceManager.playSound(R.raw.click, 0);
		Intent game = new Intent(v.getContext(), GunChooseActivity.class);
		// The receiving activity must read this exact key to know which series to show.
		game.putExtra("com.raldeza.realgunshots.Key_CurrentSeries", name);
		v.getContext().startActivity(game);
	}

}
