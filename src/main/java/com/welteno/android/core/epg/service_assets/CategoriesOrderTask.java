/*
 * Loads an ordered list of category names on a background thread and hands it to a subclass on the
 * main thread. doInBackground calls loadCategories, which first tries a remote list whose address
 * comes from a string resource and falls back to a string-array resource when that yields nothing.
 * Every entry is trimmed and lowercased so it can be matched against normalized names.
 * onPostExecute then passes the list, possibly empty, to onCategoriesLoaded.
 */
package com.welteno.android.core.epg.service_assets;

import android.content.Context;
import android.os.AsyncTask;

import com.welteno.android.core.epg.EpgIntegers;
import com.welteno.android.core.epg.EpgStrings;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.NetworkUtils;
import com.welteno.android.core.util.StringUtils;
import com.welteno.ilite.starter.connsec.ConnsecReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class CategoriesOrderTask extends AsyncTask<Context, Void, List<String>> {

	private String[] getLocalCategoriesOrder(Context context) {
		String[] res = null;
		if (context != null) {
			res = context.getResources().getStringArray(EpgIntegers.epg_categories_order);
		}

		AppLog.d("RetriveCategoriesOrderTask", "getLocalCategoriesOrder() rv: " + Arrays.toString(res));

		return res;
	}

	/**
	 * Returns null rather than an empty array when no lines were read, which is what makes
	 * loadCategories fall back to the local resource.
	 */
	private static String[] splitCategories(final String url) {
		List<String> cats = NetworkUtils.readLines(url, 50);
		return (cats.isEmpty()) ? null : cats.toArray(new String[cats.size()]);
	}

	private String[] getRemoteCategoriesOrder(Context context) {
		String[] res = null;

		AppLog.d("RetriveCategoriesOrderTask", "getRemoteCategoriesOrder() ++");
		if (context != null) {
			String url = context.getResources().getString(EpgStrings.epg_categories_order_url);
			AppLog.d("RetriveCategoriesOrderTask", "getRemoteCategoriesOrder() url: " + url);
			if (url != null) {
				if (url.startsWith("imgs://")) {
					res = getCategoriesFromImgs(url);
				} else if (url.startsWith("http://") || url.startsWith("https://")) {
					res = splitCategories(url);
				} else {
					AppLog.w("RetriveCategoriesOrderTask", "getRemoteCategoriesOrder() unknown protocol");
				}
			}
		}

		AppLog.d("RetriveCategoriesOrderTask", "getRemoteCategoriesOrder() -- rv: " + Arrays.toString(res));

		return res;
	}

	private static String[] getCategoriesFromImgs(final String url) {
		String[] cats = null;

		byte[] raw = null;
		// Any read failure is logged and swallowed, so the method returns null and the caller
		// falls back to the local list.
		try {
			raw = ConnsecReader.getData(url);
		} catch (Exception e) {
			AppLog.e("RetriveCategoriesOrderTask", "getCategoriesFromImgs() e: " + e);
		}
		if (raw != null) {
			// Bytes are decoded with the platform default charset and split on newline characters.
			final String categories = new String(raw);
			cats = StringUtils.split(categories, "\n", 50);
		}
		return cats;
	}

	protected List<String> loadCategories(Context... params) {
		List<String> result = Collections.emptyList();
		Context context;
		// The assignment inside the condition takes the first context; a null or empty array, or a
		// null first element, yields the immutable empty list.
		if (params != null && params.length > 0 && (context = params[0])!=null) {

			String[] values = getRemoteCategoriesOrder(context.getApplicationContext());
			if (values == null) {
				values = getLocalCategoriesOrder(context.getApplicationContext());
			}

			if (values != null) {
				result = new ArrayList<String>();
				for (String value : values) {
					if (value!=null) {
						// Null entries are skipped; for example [" Sports ", "News"] becomes
						// ["sports", "news"] under the device default locale.
						result.add(value.trim().toLowerCase(Locale.getDefault()));
					}
				}
			}
		}
		return result;
	}
	
	protected abstract void onCategoriesLoaded(List<String> categories);
	
	@Override
	protected List<String> doInBackground(Context... params) {
		return loadCategories(params);
	}
	
	@Override
	protected void onPostExecute(List<String> result) {
		onCategoriesLoaded(result);
	}
}
