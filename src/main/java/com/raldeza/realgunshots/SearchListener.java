/*
 * Starts a search when the search button is clicked or Enter is pressed in the query box. It hides
 * the keyboard and strips file-name-unsafe characters from the query. The query is then saved as
 * the last query and given to the dialog's proxy, along with a back-reference to the dialog. Old
 * results are cleared, and a cancelable "Searching..." progress dialog is shown. Finally a
 * SearchResultsThread is started with a fresh SearchHandler that holds that dialog.
 */
package com.raldeza.realgunshots;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeza.realgunshots.shootingrange.external.SearchHandler;
import com.raldeza.realgunshots.shootingrange.external.SearchResultsThread;
import com.raldeza.realgunshotslib.GlobalObject;

class SearchListener implements View.OnClickListener,
		TextView.OnEditorActionListener {
	private SearchDialogActivity searchDialogActivity;
	/**
	 * Captured once, so the dialog must have set queryText before this listener was created.
	 */
	private EditText queryText;


	public SearchListener(SearchDialogActivity sda) {this.searchDialogActivity=sda;
	this.queryText=searchDialogActivity.queryText;
	}

	// Strips characters that are not allowed in file names; falls back to the last query if nothing is left
	private String GetQuery(){
		String query=GlobalObject.GetLastQuery(searchDialogActivity.getContext());
		if(this.queryText!=null){
			String text=queryText.getText().toString();
			if(text!=null){
				String re="";
					// For example "a/b?c" becomes "abc", while "??" leaves nothing, so the saved
					// last query is kept.
					for(int i=0;i<text.length();i++){
						char ch=text.charAt(i);
						if(ch=='/'||ch=='\\'||ch==':'||ch=='*'||ch=='?'||ch=='"'||ch=='<'||ch=='>'||ch=='|'){
						}
						else re+=ch;
					}
					if(re.length()!=0)
						query=re;
				return query;
			}
		}
		return query;
	}

	public void onClick(View v) {

		try {
			InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.queryText.getWindowToken(), 0);
			String text=GetQuery();
			GlobalObject.SetLastQuery(text, searchDialogActivity.getContext());
			this.searchDialogActivity.proxy.Query=text;
			this.searchDialogActivity.proxy.searchDialogActivity=this.searchDialogActivity;
			this.searchDialogActivity.ClearResults();
			ProgressDialog dialog = new ProgressDialog(v.getContext());
			// A new handler per search, separate from the dialog's own handler used for thumbnail
			// clicks.
			SearchHandler handler=new SearchHandler(searchDialogActivity);
			handler.dialog=dialog;
			dialog.setMessage("Searching..."); 
			dialog.setIndeterminate(true);
			dialog.setCancelable(true); 
			// 201 tells the handler that the task was cancelled
			Message newMsg = Message.obtain(handler, 201);
			dialog.setCancelMessage(newMsg);
			dialog.show();
			SearchResultsThread downloader=new SearchResultsThread(handler,searchDialogActivity);
			downloader.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only calls that carry a KeyEvent with the Enter key code start a search; calls with a
		// null event do nothing. Returning false leaves the default editor handling in place.
		if (event != null) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				this.onClick(v);
			}
		}
		return false;
	}


}
