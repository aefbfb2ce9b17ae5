package com.talvelio.api.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CacheManager2 {
	
	private static CacheManager2 instance;
	
	private PrefsCache prefsCache = null;
			
	private final String userQrKey = "USER_QR_UUID";
	
	private Map<String, Object> cache = null;
	
	private CacheManager2(Context paramCtx) {
		prefsCache = new PrefsCache(paramCtx);
		cache = new HashMap<String, Object>();
	}
	
	/**
	 * Returns null until called once with a non-null context; later contexts are ignored. The
	 * second check inside the lock keeps concurrent first calls from creating two instances.
	 */
	public static CacheManager2 getInstance(Context paramCtx){
		if(instance == null && paramCtx != null){
			synchronized(CacheManager2.class){
				if(instance == null && paramCtx != null){
					instance = new CacheManager2(paramCtx);
				}
			}
		}
		
		return instance;
	}
}
