/*
 * onMenuClicked plays a click and opens an app store search through an ACTION_VIEW URI, only
 * printing errors.
 */
package com.raldeza.realgunshots;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.raldeza.realgunshotslib.GlobalObject;
import com.raldeza.realgunshotslib.GlobalResourceManager;

class ZombieListener implements View.OnClickListener {

	public void onMenuClicked() {
		try {
			GlobalResourceManager.playSound(R.raw.click, 0);
			Uri uri =Uri.parse("market://search?q=pname:com.knutjobs.zs");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			GlobalObject.GetCurrentActivity().startActivity(it);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	public void onClick(View v) {
		// Unlike onMenuClicked, a view click only opens the current activity's options menu; it
		// does not open the store.
		GlobalResourceManager.playSound(R.raw.click, 0);
		GlobalObject.GetCurrentActivity().openOptionsMenu();
	}

}
