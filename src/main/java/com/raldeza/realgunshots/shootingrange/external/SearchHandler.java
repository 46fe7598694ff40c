/*
 * Runs on the handler's thread and turns numeric message codes from the search dialog's workers
 * into UI actions. Every message first closes the progress dialog. Code 201 marks the related
 * result cancelled. The other codes take effect only while the dialog is showing: toasts for
 * errors and success, loading and thumbnail refreshes, and on 101 the switch to
 * ShootingRangeActivity. Network-error toasts are throttled to one per three seconds.
 */
package com.raldeza.realgunshots.shootingrange.external;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.raldeza.realgunshots.SearchDialogActivity;
import com.raldeza.realgunshots.shootingrange.ShootingRangeActivity;

 public class SearchHandler extends Handler {
	private SearchDialogActivity searchDialogActivity;
	public SearchResult relatedSearchResult;
	public ProgressDialog dialog;
	/**
	 * Starting at -1 lets the first network error always pass the three-second check.
	 */
	private long lastErrorTime = -1;
	public SearchHandler(SearchDialogActivity searchDialogActivity) {
		this.searchDialogActivity = searchDialogActivity;
	}

	public void handleMessage(Message msg) {
		// Closed for every code, known or not.
		if (dialog != null) {
			dialog.dismiss();
		}

		// 201: the related search was cancelled
		if (msg.what == 201 && relatedSearchResult != null) {
			// DownloadStartCallBack reads this flag when its download ends, and then recycles
			// instead of posting 101.
			relatedSearchResult.isCancelled = true;
		}

		if (searchDialogActivity != null && searchDialogActivity.isShowing()) {
			long curTime = System.currentTimeMillis();
			
			// network error
			if (msg.what == -1) {
				synchronized (searchDialogActivity) {
					// For example, an error at 10000 ms shows a toast, one at 12000 ms is dropped
					// (2000 < 3000), and one at 13500 ms shows again.
					if (curTime - lastErrorTime < 3000)
						return;

					lastErrorTime = curTime;
					Toast toast = Toast
							.makeText(
									searchDialogActivity.getContext(),
									"Network error, please check the network connection",
									Toast.LENGTH_LONG);
					toast.show();
				}
			}

			// empty result
			if (msg.what == -2) {
				Toast toast = Toast.makeText(searchDialogActivity
						.getContext(), "No results, please change your query",
						Toast.LENGTH_LONG);
				toast.show();
			}
			
			// failed to set wallpaper
			if (msg.what == -3) {
				Toast toast = Toast.makeText(searchDialogActivity.getContext(),
						"Set wallpaper error", Toast.LENGTH_LONG);
				toast.show();
			}
			
			// download started
			if (msg.what == 0) {
				searchDialogActivity.ShowLoadings();
			}

			// wallpaper set
			if (msg.what == 1) {
				Toast toast = Toast.makeText(searchDialogActivity.getContext(),
						"Successfully set the wallpaper", Toast.LENGTH_SHORT);
				toast.show();
			}
			
			// thumbnails loaded
			if (msg.what == 100) {
				searchDialogActivity.RefreshThumbnail();
			}

			// download done
			if (msg.what == 101) {
				// relatedSearchResult must be set before 101 arrives, since its localStoreTarget
				// fills both URL extras.
				searchDialogActivity.proxy.CleanResults();
				Intent intent = new Intent(searchDialogActivity
						.getContext(), ShootingRangeActivity.class);
				// The cast selects the String overload of putExtra, which a bare null would leave
				// ambiguous.
				intent.putExtra("com.raldeza.realgunshots.Key_TargetName", (String)null);
				intent.putExtra("com.raldeza.realgunshots.Key_TargetUrl", relatedSearchResult.localStoreTarget);
				intent.putExtra("com.raldeza.realgunshots.Key_TargetLocalUrl",  relatedSearchResult.localStoreTarget);
				searchDialogActivity.getContext().startActivity(intent);
				searchDialogActivity.dismiss();
			}
		}
	}
}
