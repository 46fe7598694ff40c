/*
 * Dispatches the home screen's More menu choices by action id. Id 0 opens the chooser for
 * allSerials[7], and ids 1 and 2 call the Zombie and Share listeners. Id 3 loads the app wall
 * through MoreListener, and any other id is ignored.
 */
package com.raldeza.realgunshots;

import com.raldeza.realgunshotslib.menu.QuickAction;

class MoreItemListener implements QuickAction.OnActionItemClickListener{
	GunHomeActivity act;
	MoreItemListener(GunHomeActivity act){
		this.act=act;
	}
	@Override
	public void onItemClick(QuickAction source, int pos, int actionId){
		switch(actionId)
		{
		case 0:
			new StartGunChooseListener(act,ResourceManager.allSerials[7]).onClick(act.findViewById(R.id.More));
			break;
		case 1:
			new ZombieListener().onMenuClicked();
			break;
		case 2:
			new ShareListener().onMenuClicked();
			break;
		case 3:
			new MoreListener().onMenuClicked(act);
			break;
		default:
			break;
		}
	}
}
