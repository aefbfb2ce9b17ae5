/*
 * Posts a user, community and timestamp to the advertisement service. On the UI thread it parses
 * the JSON reply into BigSurprise items and hands them to an AdvertisementCallback.
 */
package com.dalretec.miaodou.sdk.core.request;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.CodedException;
import com.dalretec.miaodou.sdk.common.util.ErrorDialog;
import com.dalretec.miaodou.sdk.common.util.MiaodLogger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.model.BigSurprise;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*
 * 获取广告的请求任务
 */
public class AdvertisementTask extends BaseRequestTask<String, String> {
	private final String url;
	private final String tag = getClass().getSimpleName();
	private AdvertisementCallback callback;

	
	public AdvertisementTask(Context ctx, MDActionListener listener, AdvertisementCallback callback) {
		super(ctx, listener);
		url = "http://203.0.113.10:18080/mdserver/service/advertisement";
		this.callback = callback;
	}

	@Override
	public List<NameValuePair> buildParams(String... params) {
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// params must hold at least three values in this order: userId, community, timestamp.
		// Fewer values throw ArrayIndexOutOfBoundsException.
		nameValuePairs.add(new BasicNameValuePair("userId", params[0]));
		nameValuePairs.add(new BasicNameValuePair("community", params[1]));
		nameValuePairs.add(new BasicNameValuePair("timestamp", params[2]));
		return nameValuePairs;
	}
	
	
	 @Override
	protected void handleResult(JSONObject result) {
		super.handleResult(result);
	}


	/**
	 * Running on UI Thread
	 */
	@Override
	protected boolean onResponse(JSONObject result) {
		MiaodLogger.info(tag, "Response : "+result);
		try {

			// If parsing fails, the callback still receives null, so a caller waiting on
			// onAdsLoaded gets an answer either way. An ErrorDialog is also built from the
			// exception's code and message.
			List<BigSurprise> ads = BigSurprise.parseList(result);
			if (callback != null) {
				callback.onAdsLoaded(ads);

			} else {
				MiaodLogger.error(tag, "Null mtaskuicallback ");
			}
		} catch (CodedException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onAdsLoaded(null);
			}
			new ErrorDialog(e.getErrorCode(), e.getMessage());
		}
		return false;
	}

	@Override
	public String getUrl() {
		return this.url;
	}

	@Override
	public int getMethod() {
		// The value 1 selects POST in BaseRequestTask, so the encoded parameters go in the request
		// body.
		return 1;
	}

	/**
	 * 定义返回结果的处理行为
	 */
	public static interface AdvertisementCallback {
		/**
		 * Receives the parsed list, or null when parsing failed.
		 */
		public void onAdsLoaded(Object result);

	}

}
