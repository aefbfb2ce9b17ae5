/*
 * Sends an operation request to the SDK service by POST, as an AES-encrypted postdata field plus
 * an SDK version field. It reports whether the reply carried success code 0.
 */
package com.dalretec.miaodou.sdk.core.request;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.AesEncryptor;
import com.dalretec.miaodou.sdk.common.util.MiaodLogger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 操作相关API 
 */
public class SdkRequestTask extends BaseRequestTask<String, String> {
	
	private final String url;
	private String tag = getClass().getSimpleName();
	
	public SdkRequestTask(Context ctx, MDActionListener listener) {
		super(ctx, listener);
		url = "http://develop.api.example/pservice/sdkService.aspx";
	}

	@Override
	public List<NameValuePair> buildParams(String... params) {
		
		List<NameValuePair> postParams = defaultParams();
		MiaodLogger.info(tag, params[0]);
		String postdata;
		
		try {
			// A failed encryption leaves postdata null, so encodeParams drops that pair and the
			// body carries only sdk_version.
			postdata = AesEncryptor.encryptAes(params[0]);
		} catch (Exception e) {
			// 加密失败时不发送原文
			postdata = null;
		}
		
		postParams.add(new BasicNameValuePair("postdata", postdata));
		postParams.add(new BasicNameValuePair("sdk_version", "1.1.5.2.2017011316"));
		return postParams;
	}

	 @Override
	protected void handleResult(JSONObject result) {
		super.handleResult(result);
	} 
	@Override
	protected boolean onResponse(JSONObject result) {
		if (result == null)
			return false;
		
		MiaodLogger.info(tag, "Response: " + result.toString());

		final boolean isSuccess = isSuccess(result);
		// Returns true only when the reply's code is 0 and a Context was given. Every other case,
		// including a null reply, returns false.
		if (isSuccess && context != null) {
			return true;
		} 
		return super.onResponse(result);
	}
	
	@Override
	public String getUrl() {
		return this.url;
	}

	@Override
	public int getMethod() {
		// The value 1 selects POST, so both fields travel in the request body.
		return 1;
	}

	
}
