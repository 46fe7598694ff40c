/*
 * Plays a click sound, then either shows the QuickAction it holds under the pressed view or, from
 * the menu path, loads the app wall.
 */
package com.raldeza.realgunshots;

import android.app.Activity;
import android.view.View;

import com.raldeza.realgunshotslib.AdUtils;
import com.raldeza.realgunshotslib.GlobalResourceManager;
import com.raldeza.realgunshotslib.menu.QuickAction;

class MoreListener implements View.OnClickListener {
	QuickAction action;

	/**
	 * Any exception from the sound or the app wall is printed and otherwise ignored.
	 */
	public void onMenuClicked(Activity act) {
		try {
			GlobalResourceManager.playSound(R.raw.click, 0);
			AdUtils.LoadAppWall(act);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		GlobalResourceManager.playSound(R.raw.click, 0);
		action.show(v);
	}
}
