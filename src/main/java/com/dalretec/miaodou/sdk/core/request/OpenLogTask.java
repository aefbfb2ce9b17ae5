/*
 * Uploads one stored open-door log entry by POST, with the entry encrypted by AesEncryptor. On a
 * successful reply it deletes the matching local FileCache record so the entry is not sent again.
 */
package com.dalretec.miaodou.sdk.core.request;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.AesEncryptor;
import com.dalretec.miaodou.sdk.common.util.MiaodLogger;
import com.dalretec.miaodou.sdk.core.b.FileCache;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 通信日志任务
 */
public class OpenLogTask extends BaseRequestTask<String, String> {
	private final String url;
	private String recordId;
	private String tag;
	
	public OpenLogTask(Context ctx, MDActionListener listener) {
		super(ctx, listener);
		url= "http://wx.server.example/mdwxserver/pservice/regOpenLogService.aspx";
		tag = getClass().getSimpleName();
	}

	@Override
	public List<NameValuePair> buildParams(String... params) {
		List<NameValuePair> postParams = defaultParams();
		// 上传数据库日志记录
		MiaodLogger.infoIfInfoEnabled(tag, params[0]);
		String postdata;
		
		try {
			// If encryption throws, postdata is null and encodeParams leaves that pair out, so the
			// request body never carries the plaintext.
			postdata = AesEncryptor.encryptAes(params[0]);
		} catch (Exception e) {
			// 加密失败时不发送原文
			postdata = null;
		}
		
		postParams.add(new BasicNameValuePair("postdata",postdata));
		postParams.add(new BasicNameValuePair("sdk_version", "1.1.5.2.2017011316"));
		// params[1] names the local record. It is kept for onResponse, which runs only after the
		// request completes.
		recordId = params[1];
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
		
		MiaodLogger.infoIfInfoEnabled(tag, "Response: " + result.toString());
		final boolean isSuccess = isSuccess(result);
		// Deletion needs both a success code and a Context. Otherwise the file stays on disk and
		// the base onResponse returns false.
		if (isSuccess && context != null) {
			// 提交服务器成功,需要删除本地文件记录
			new FileCache(context, recordId).deleteFile();
			MiaodLogger.infoIfInfoEnabled(tag, "Record " + recordId + " deleted.");
			return true;
		} 
		
		return super.onResponse(result);
	}
	
	@Override
	public String getUrl() {
		return "http://develop.api.example/pservice/regOpenLogService.aspx";
	}


	@Override
	public int getMethod() {
		return 1;
	}
}
