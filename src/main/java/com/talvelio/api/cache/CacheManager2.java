/*
 * Lazily created process-wide holder of a PrefsCache and an in-memory map, both built from the
 * first non-null Context given to getInstance.
 */
package com.talvelio.api.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CacheManager2 {
	
	private static CacheManager2 instance;
	
	private PrefsCache prefsCache = null;
			
	private final String userQrKey = "USER_QR_UUID";
	
	private Map<String, Object> cache = null;
	
	private CacheManager2(Context context) {
		prefsCache = new PrefsCache(context);
		cache = new HashMap<String, Object>();
	}
	
	public static CacheManager2 getInstance(Context context){
		// Double-checked under the class lock; a null context never creates the instance, so until
		// a non-null one arrives the call returns null.
		if(instance == null && context != null){
			synchronized(CacheManager2.class){
				if(instance == null && context != null){
					instance = new CacheManager2(context);
				}
			}
		}
		
		return instance;
	}
}
