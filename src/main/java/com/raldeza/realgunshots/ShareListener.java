/*
 * Opens the system share chooser with a fixed plain-text promotion of the app. It can be started
 * from a view click or a menu item; both paths run through Share, which plays a click sound first.
 */
package com.raldeza.realgunshots;

import android.content.Intent;
import android.view.View;

import com.raldeza.realgunshotslib.GlobalObject;
import com.raldeza.realgunshotslib.GlobalResourceManager;

class ShareListener implements View.OnClickListener {

	private void Share() {
		try {
			GlobalResourceManager.playSound(R.raw.click, 0);
			Intent it = new Intent(Intent.ACTION_SEND);

			it.putExtra(Intent.EXTRA_SUBJECT, "Good game for you - Guns");
			String content = "This program is great. You can get the game here: \nhttp://market.android.com/search?q=pname:com.raldeza.realgunshots\n\n"
					+ "And more apps here:\n"
					+ "http://market.android.com/search?q=examplestudio .";
			it.setAction(Intent.ACTION_SEND);
			it.putExtra(Intent.EXTRA_TEXT, content);
			it.setType("text/plain");
			GlobalObject.GetCurrentActivity().startActivity(
					Intent.createChooser(it, "Choose where to share"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onMenuClicked() {
		Share();
	}

	@Override
	public void onClick(View v) {
		Share();
	}

}
