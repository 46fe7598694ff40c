/*
 * Builds a popup menu. Each addActionItem appends a text row to a vertical layout, and a tap on a
 * row calls the listener with the row's position and the item's action id, then dismisses the
 * popup. The click handler calls the listener directly, so it must be set before the first tap.
 */
package com.raldeza.realgunshotslib.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup menu shown under the view it is anchored to, one row per item with its icon and title.
 * A tap on a row reports the item and closes the popup.
 */
public class QuickAction extends PopupWindow {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private LinearLayout tracks;
	private OnActionItemClickListener listener;

	public QuickAction(Context context) {
		super(context);
		tracks = new LinearLayout(context);
		tracks.setOrientation(LinearLayout.VERTICAL);
		tracks.setBackgroundColor(Color.DKGRAY);
		setContentView(tracks);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// The popup background is transparent, so only the dark gray row layout shows.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void addActionItem(final ActionItem item) {
		// The position is the number of rows already added, so items are numbered 0, 1, 2 in the
		// order they were added.
		final int pos = tracks.getChildCount();
		TextView row = new TextView(tracks.getContext());
		row.setText(item.title);
		row.setTextColor(Color.WHITE);
		row.setPadding(10, 10, 10, 10);
		row.setCompoundDrawablePadding(10);
		row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(QuickAction.this, pos, item.actionId);
				dismiss();
			}
		});
		tracks.addView(row);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
