/*
 * Builds the home screen of weapon-category buttons and a More popup menu, but only once
 * AsyncGlobalResourceLoader.LoadAndShow calls back. onCreate registers the activity with
 * GlobalObject and passes ShowNormal to the loader as the callback. The layout, button listeners,
 * ad loading and rating prompt therefore all happen after loading, not inside onCreate itself.
 * Each category button gets a StartGunChooseListener bound to one entry of
 * ResourceManager.allSerials. The More button gets a MoreListener holding the QuickAction built by
 * CreateMenuForMoreButton.
 */
package com.raldeza.realgunshots;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.raldeza.realgunshotslib.AdUtils;
import com.raldeza.realgunshotslib.AppRater;
import com.raldeza.realgunshotslib.AsyncGlobalResourceLoader;
import com.raldeza.realgunshotslib.GlobalObject;
import com.raldeza.realgunshotslib.menu.ActionItem;
import com.raldeza.realgunshotslib.menu.QuickAction;

public class GunHomeActivity extends Activity {

	/**
	 * Runs from the loader callback in onCreate. It sets the content view itself, so running it
	 * again rebuilds the whole screen and every listener.
	 */
	public void ShowNormal() {
		setContentView(R.layout.home);
		Button ll=(Button)findViewById(R.id.StartHandgun);
		ll.setBackgroundResource(R.drawable.button_handguns);
		// The allSerials index fixes which series a button opens: handguns use 0, and each later
		// button takes the next index up to rocket launchers at 6. Entry 7 is opened from the More
		// menu instead.
		ll.setOnClickListener(new StartGunChooseListener(this,ResourceManager.allSerials[0]));
		ll=(Button)findViewById(R.id.StartShotgun);
		ll.setBackgroundResource(R.drawable.button_shotguns);
		ll.setOnClickListener(new StartGunChooseListener(this,ResourceManager.allSerials[1]));
		ll=(Button)findViewById(R.id.StartSubMachineGun);
		ll.setBackgroundResource(R.drawable.button_submachineguns);
		ll.setOnClickListener(new StartGunChooseListener(this,ResourceManager.allSerials[2]));
		ll=(Button)findViewById(R.id.StartAssaultRifle);
		ll.setBackgroundResource(R.drawable.button_assaultrifles);
		ll.setOnClickListener(new StartGunChooseListener(this,ResourceManager.allSerials[3]));
		ll=(Button)findViewById(R.id.StartSniperRifle);
		ll.setBackgroundResource(R.drawable.button_sniperrifles);
		ll.setOnClickListener(new StartGunChooseListener(this,ResourceManager.allSerials[4]));
		ll=(Button)findViewById(R.id.StartMachineGun);
		ll.setBackgroundResource(R.drawable.button_machineguns);
		ll.setOnClickListener(new StartGunChooseListener(this,ResourceManager.allSerials[5]));
		ll=(Button)findViewById(R.id.StartRocketLauncher);
		ll.setBackgroundResource(R.drawable.button_rocketlaunchers);
		ll.setOnClickListener(new StartGunChooseListener(this,ResourceManager.allSerials[6]));
		
		Button more=(Button)findViewById(R.id.More);
		more.setBackgroundResource(R.drawable.button_more);
		MoreListener moreListener=new MoreListener();
		// The menu is assigned before the listener is attached, because MoreListener.onClick calls
		// show on it without checking.
		moreListener.action=CreateMenuForMoreButton();
		more.setOnClickListener(moreListener);
		
		AdUtils.LoadBravoTraAds(this,findViewById(R.id.home_adLayout));
		AppRater.app_launched(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		GlobalObject.OnEveryActivityResume(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalObject.OnEveryActivityCreate(this);
		AsyncGlobalResourceLoader.LoadAndShow(this, new AsyncGlobalResourceLoader.AsyncCallback() {
			@Override
			public void callbackCall() {
				ShowNormal();
			}
		});
	}
	
	@Override
    public void onDestroy() {
            super.onDestroy();
    }
	
	public QuickAction CreateMenuForMoreButton()
	{
		QuickAction action=new QuickAction(this);
		
		// The action ids passed here are what MoreItemListener switches on: 0 opens allSerials[7],
		// 2 shares and 3 loads the app wall.
		ActionItem item = new ActionItem(0, "Other weapons", getResources().getDrawable(R.drawable.others));
		
		action.addActionItem(item);
		
		action.addActionItem(new ActionItem(2, "Share with friends", getResources().getDrawable(R.drawable.share)));
		action.addActionItem(new ActionItem(3, "More games", getResources().getDrawable(R.drawable.more)));
		
		action.setOnActionItemClickListener(new MoreItemListener(this));
		return action;
	}
	
}
