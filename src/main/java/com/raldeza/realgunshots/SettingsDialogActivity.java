/*
 * Shows the settings dialog: a sound checkbox, a vibration checkbox and a button that clears
 * bullet holes. setDisplay keeps the shooting range activity, inflates the layout and wires each
 * checkbox. Each change is committed at once as the "enable_sound" or "enable_vibrate" boolean in
 * the default shared preferences of the current activity. setProperty then styles the window and
 * loads those stored values into the checkboxes before the dialog is shown. The button calls
 * ClearBulletHoles on the kept activity and dismisses the dialog.
 */
package com.raldeza.realgunshots;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.raldeza.realgunshots.shootingrange.ShootingRangeActivity;
import com.raldeza.realgunshotslib.GlobalObject;

public class SettingsDialogActivity extends AlertDialog implements android.view.View.OnClickListener {

	/**
	 * Set in setDisplay; onClick depends on it, so setDisplay must run before the button can be
	 * pressed.
	 */
	private ShootingRangeActivity act;
	private Button clear;
	private CheckBox sound;
	private CheckBox vibration;
	private Window window = null;
	public SettingsDialogActivity(Context context) {
		super(context);
	}
	public void setDisplay(ShootingRangeActivity act) {
		this.act=act;
		LayoutInflater factory = this.getLayoutInflater();
		final View v = factory.inflate(R.layout.settings_dialog, null);
		this.setView(v);
		clear=(Button)v.findViewById(R.id.btClear);
		clear.setOnClickListener(this);
		sound=(CheckBox)v.findViewById(R.id.cbSound);
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle is committed right away, so the stored value always follows the
				// checkbox's new state.
				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(GlobalObject
								.GetCurrentActivity());
				boolean enable = pref.getBoolean("enable_sound", true);
				enable = isChecked;
				SharedPreferences.Editor ed = pref.edit();
				ed.putBoolean("enable_sound", enable);
				ed.commit();
			}

			
		});
		vibration=(CheckBox)v.findViewById(R.id.cbVibration);
		vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(GlobalObject
								.GetCurrentActivity());
				boolean enable = pref.getBoolean("enable_vibrate", true);
				enable = isChecked;
				SharedPreferences.Editor ed = pref.edit();
				ed.putBoolean("enable_vibrate", enable);
				ed.commit();
			}

			
		});
		// Must follow the checkbox lookups, because setProperty calls setChecked on them. Any
		// change this causes fires the listeners above, which just write the loaded value back.
		this.setProperty();
		this.show();
	}

	public void setProperty() {

		window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 0.9f;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
		this.setTitle("Choose Your Settings");
		this.setIcon(R.drawable.displayicon);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(GlobalObject
						.GetCurrentActivity());
		// Both settings count as on when the key has never been written.
		boolean soundOn=pref.getBoolean("enable_sound", true);
		boolean vibrateOn=pref.getBoolean("enable_vibrate", true);
		sound.setChecked(soundOn);
		vibration.setChecked(vibrateOn);
	}

	@Override
	public void onClick(View v) {
		this.act.ClearBulletHoles();
		this.dismiss();
	}

}
