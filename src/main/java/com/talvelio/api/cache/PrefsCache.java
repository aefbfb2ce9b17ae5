package com.talvelio.api.cache;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * Uses Android SharedPreferences for caching information.
 *
 * A default cache is created in the context with a default name.
 */

public class PrefsCache {
	private SharedPreferences prefs = null;
	
	private final String prefsName = "LLING_SDK_cache";

	public PrefsCache(Context context) {
		// Every instance opens the same private preferences file, so all share one store.
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}
}
