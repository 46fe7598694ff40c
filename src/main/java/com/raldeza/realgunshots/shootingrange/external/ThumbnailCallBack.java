/*
 * Receives the outcome of a background thumbnail load, stores the bitmap on its SearchResult, then
 * signals the dialog's handler with 100. When no bitmap arrived it sends -1 and leaves the
 * thumbnail untouched.
 */
package com.raldeza.realgunshots.shootingrange.external;

import android.graphics.Bitmap;

import com.raldeza.realgunshots.SearchDialogActivity;

class ThumbnailCallBack implements CallBack {
    SearchDialogActivity searchDialogActivity;
    SearchResult result;

    public ThumbnailCallBack(SearchDialogActivity activity,
            SearchResult r) {
        searchDialogActivity = activity;
        result= r;
    }

    @Override
    public void DealData(Object obj, boolean downloadSuccess) {
        if (obj != null) {
            result.thumbnail = (Bitmap)obj;
            searchDialogActivity.handler.sendEmptyMessage(100);
        }
        else
            searchDialogActivity.handler.sendEmptyMessage(-1);
    }
}
