/*
 * Runs the proxy's search off the UI thread and reports the outcome to the handler as one empty
 * message: 0 when there are results, -1 when the search failed, and -2 when it succeeded with no
 * results.
 */
package com.raldeza.realgunshots.shootingrange.external;

import com.raldeza.realgunshots.SearchDialogActivity;

public class SearchResultsThread extends Thread {
    SearchHandler handler;
    SearchDialogActivity searchActivity;

    public SearchResultsThread(SearchHandler h, SearchDialogActivity s) {
        handler = h;
        searchActivity = s;
    }

    @Override
    public void run() {
        boolean success = searchActivity.proxy.Search();
        int message = 0;
        if (!success) {
            message = -1;
        } else {
            if (searchActivity.proxy.Results.size() == 0)
                message = -2;
        }
        handler.sendEmptyMessage(message);
    }
}
