/*
 * Stores a Weibo OAuth access token as three preference values and rebuilds it from them; the
 * context is only checked for null, and storage goes through the SPUtils singleton.
 */
package com.elvafen.rh.utils;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboTokenStore {

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (null == context || null == token) {
			return;
		}
		SPUtils.getInstance().putString("uid", token.getUid());
		SPUtils.getInstance().putString("access_token", token.getToken());
		// Stores the token's expiry time under the key expires_in.
		SPUtils.getInstance().putLong("expires_in", token.getExpiresTime());
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		if (null == context) {
			return null;
		}
		// A token object is returned even when nothing was stored, with an empty uid and token and
		// an expiry of 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(SPUtils.getInstance().getString("uid", ""));
		token.setToken(SPUtils.getInstance().getString("access_token", ""));
		token.setExpiresTime(SPUtils.getInstance().getLong("expires_in", 0L));
		return token;
	}

}
