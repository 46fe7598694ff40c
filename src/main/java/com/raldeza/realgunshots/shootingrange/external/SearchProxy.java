/*
 * Holds one query, the dialog that owns it, and the current results. Search fetches the service's
 * XML answer, turns each entry into a SearchResult, and keeps those that pass IsSuitableTarget.
 * CleanResults frees their bitmaps. Both swap in a new list instead of changing the one the UI may
 * be reading.
 */
package com.raldeza.realgunshots.shootingrange.external;

import com.raldeza.realgunshots.R;
import com.raldeza.realgunshots.SearchDialogActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Asks the image-search service (R.string.search_service_url) for Query and keeps the results that
 * suit as targets.
 */
public class SearchProxy {
	public String Query;
	public SearchDialogActivity searchDialogActivity;
	public List<SearchResult> Results = new LinkedList<SearchResult>();

	/**
	 * Runs on SearchResultsThread. Each m:properties node of the answer is one result. The new list
	 * is assigned whole, so the UI thread never sees it half built, and then the thumbnails of the
	 * first five start downloading. Returns false when the service cannot be reached or its answer
	 * cannot be read.
	 */
	public boolean Search() {
		List<SearchResult> found = new LinkedList<SearchResult>();
		try {
			String service = searchDialogActivity.getContext().getString(R.string.search_service_url);
			// The query is URL-encoded as UTF-8; a null Query makes URLEncoder throw, which the
			// catch turns into false.
			URL url = new URL(service + "Image?Query=" + URLEncoder.encode(Query, "UTF-8"));
			InputStream is = url.openStream();
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is)
					.getElementsByTagName("m:properties");
			is.close();
			for (int i = 0; i < nodes.getLength(); i++) {
				SearchResult result = new SearchResult(nodes.item(i));
				if (result.IsSuitableTarget()) {
					result.searchDialogActivity = searchDialogActivity;
					found.add(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		Results = found;
		// Only the first five thumbnails are requested here.
		for (int i = 0; i < found.size() && i < 5; i++)
			found.get(i).GetThumbnailInBackGround();
		return true;
	}

	/**
	 * Frees the bitmaps of every result and forgets the results.
	 */
	public void CleanResults() {
		for (SearchResult result : Results) {
			result.RecycleThumbnail();
			result.RecycleOriginal();
		}
		Results = new LinkedList<SearchResult>();
	}
}
