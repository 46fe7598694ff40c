/*
 * Finishes a download for one search result. On failure it posts -1 to the dialog's handler. On
 * success it posts 101, unless the result was cancelled, in which case it calls RecycleOriginal
 * instead.
 */
package com.raldeza.realgunshots.shootingrange.external;

import com.raldeza.realgunshots.SearchDialogActivity;

class DownloadStartCallBack implements CallBack {
	SearchDialogActivity searchDialogActivity;
	SearchResult result;
	
	public DownloadStartCallBack(SearchDialogActivity searchDialogActivity, SearchResult result) {
		this.searchDialogActivity = searchDialogActivity;
		this.result = result;
	}

	@Override
	public void DealData(Object data, boolean isAllValid) {
		if(isAllValid) {
			// A cancelled result gets no message, so the dialog does not go on for it.
			if(result.isCancelled) {
				result.RecycleOriginal();
			} else {
				// download done
				searchDialogActivity.handler.sendEmptyMessage(101);
			}
		} else {
			// network error
			searchDialogActivity.handler.sendEmptyMessage(-1);
		}
		
	}
	
}
