/*
 * Dialog that lets the player pick where to use the chosen gun: two target ranges, the camera
 * range, a search dialog or a picture picker. setDisplay inflates the layout, wires one shared
 * click handler onto five image views, applies window properties and shows the dialog. Every
 * choice except search passes the gun to the launched activity through ResourceManager, and every
 * click dismisses the dialog afterwards.
 */
package com.raldeza.realgunshots;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.raldeza.realgunshots.shootingrange.CameraRangeActivity;
import com.raldeza.realgunshots.shootingrange.ShootingRangeActivity;
import com.raldeza.realgunshotslib.GlobalObject;
import com.raldeza.realgunshotslib.GlobalResourceManager;

import java.util.LinkedList;
import java.util.List;

public class FieldChooseDialogActivity extends AlertDialog implements android.view.View.OnClickListener {
	private Window window = null;
	private List<ImageView> ShootingRanges;
	private GunInfo current = null;
	
	public FieldChooseDialogActivity(Context context, GunInfo pPlayedGun) {
		super(context);
		current = pPlayedGun;
	}

	public void setDisplay() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.chose_field_dialog, null);
		this.setView(layout);
		
		// The list order fixes each view's meaning: the handler below tells choices apart by index
		// 0 to 4, so reordering these adds changes which screen each icon opens.
		ShootingRanges = new LinkedList<ImageView>();
		ShootingRanges.add((ImageView)layout.findViewById(R.id.SR0));
		ShootingRanges.add((ImageView)layout.findViewById(R.id.SR1));
		ShootingRanges.add((ImageView)layout.findViewById(R.id.Camera));
		ShootingRanges.add((ImageView)layout.findViewById(R.id.Search));
		ShootingRanges.add((ImageView)layout.findViewById(R.id.Phone));
		
		ShootingRanges.get(0).setImageResource(R.drawable.target_icon);
		ShootingRanges.get(1).setImageResource(R.drawable.target1_icon);
		ShootingRanges.get(2).setImageResource(R.drawable.camera_icon);
		ShootingRanges.get(3).setImageResource(R.drawable.search_icon);
		ShootingRanges.get(4).setImageResource(R.drawable.phone_icon);
		
		for (final ImageView v : ShootingRanges) {
			v.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View clicked) {
					// The click sound plays before any branch, so it sounds for every choice.
					GlobalResourceManager.playSound(R.raw.click, 0);
					if (clicked == ShootingRanges.get(0)) {
						Intent game = new Intent(clicked.getContext(), ShootingRangeActivity.class);
						ResourceManager.StoreGunInfoToIntent(current, game);
						// Both range choices open the same activity; only this target image name,
						// read under this key, tells them apart.
						game.putExtra("com.raldeza.realgunshots.Key_TargetName", "target.jpg");
						clicked.getContext().startActivity(game);
					}
					
					if (clicked == ShootingRanges.get(1)) {
						Intent game = new Intent(clicked.getContext(), ShootingRangeActivity.class);
						ResourceManager.StoreGunInfoToIntent(current, game);
						game.putExtra("com.raldeza.realgunshots.Key_TargetName", "target1.jpg");
						clicked.getContext().startActivity(game);
					}
					
					if (clicked == ShootingRanges.get(2)) {
						Intent game = new Intent(clicked.getContext(), CameraRangeActivity.class);
						ResourceManager.StoreGunInfoToIntent(current, game);
						clicked.getContext().startActivity(game);
					} 
					
					if (clicked == ShootingRanges.get(3)) {
						// Search opens a second dialog on the current activity rather than an
						// intent, and needs no gun info.
						SearchDialogActivity dialog = new SearchDialogActivity(GlobalObject.GetCurrentActivity());
						dialog.setDisplay();
					}
					
					if (clicked == ShootingRanges.get(4)) {
						Intent game = new Intent(clicked.getContext(), PicturePickerActivity.class);
						ResourceManager.StoreGunInfoToIntent(current, game);	
						clicked.getContext().startActivity(game);
					} 
					
					// Dismissal runs after the chosen screen starts, so the dialog closes
					// whichever icon was tapped.
					FieldChooseDialogActivity.this.dismiss();
				}
				
			});
			
		}
		
		// Window alpha, gravity, title and icon are applied before show so the dialog first
		// appears with them.
		this.setProperty();
		this.show();
	}
	
	
	public void setProperty() {
		window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 0.9f;
		wl.gravity = android.view.Gravity.CENTER;
		window.setAttributes(wl);
		this.setTitle("Choose the range");
		this.setIcon(R.drawable.displayicon);
		// Volume keys pressed while the dialog is open adjust the music stream.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);		
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}

}
