/*
 * Runs an HTTP request as an AsyncTask and turns the reply into a JSONObject. In the background,
 * parseResponse calls executeRequest, which asks the subclass for parameters, URL-encodes them,
 * and sends them by GET or POST according to getMethod. Back on the UI thread, onPostExecute
 * passes the result through handleResult to the subclass's onResponse. Subclasses supply
 * buildParams, getUrl and getMethod and may override onResponse, while isSuccess reads the reply's
 * code field.
 */
package com.dalretec.miaodou.sdk.core.request;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.dalretec.miaodou.sdk.common.http.HttpClient;
import com.dalretec.miaodou.sdk.common.http.HttpResponse;
import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.MiaodLogger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequestTask<Params, Progress> extends AsyncTask<Params, Progress, JSONObject> {
	
	protected Context context;
	protected MDActionListener listener;
	
	
	public BaseRequestTask(Context ctx, MDActionListener listener) {
		this.context = ctx;
		this.listener = listener;
	}
	
	
	
	@Override
	protected JSONObject doInBackground(Params... params) {
		return parseResponse(params);
	}

	
	@Override
	protected void onPostExecute(JSONObject result) {
		handleResult(result);
	}
	
	/**
	 * 构建请求参数
	 * @return 请求的参数list
	 */
	public abstract List<NameValuePair> buildParams(Params... params);
	
	/**
	 * 定义Http请求的URL
	 * @return
	 */
	public abstract String getUrl();
	
	/**
	 * 请求返回后的进一步处理
	 *
	 * @param result
	 * @return
	 */
	protected boolean onResponse(JSONObject result) {
		return false;			
	}

	
	/**
	 * 解析Json数据
	 * @return
	 */
	protected JSONObject parseResponse(Params... params) {
		// An empty or null body and text that is not valid JSON both yield null, so callers must
		// treat null as any kind of failure.
		JSONObject result = null;
		String response = executeRequest(params);
		try {
			if (!TextUtils.isEmpty(response)) {
				result = new JSONObject(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	protected void handleResult(JSONObject result) {
	    super.onPostExecute(result);
	    // 失败且有监听时直接返回
	    if(listener!=null  && result==null ){
	    	return ;
	    }
	    onResponse(result);
	}
	/**
	 * 请求的基础参数列表
	 */
	protected List<NameValuePair> defaultParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        return nameValuePairs;
	}
	
	
	/**
	 * 0表示是Get请求, 1表示Post请求
	 */
	public abstract int getMethod();
	
	@SuppressWarnings("unchecked")
	protected final String executeRequest(Params... params) {
		// 组装数据
		String jsonContent = "";
		// If encoding throws, the request still goes out with an empty parameter string.
		try {
			List<NameValuePair> getParams = buildParams(params);
			jsonContent = encodeParams(getParams);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		MiaodLogger.infoIfInfoEnabled("BaseRequestTask","Content: " + jsonContent);
		
		// 请求服务器，发送数据内容
		String result=null;
		
		String url = getUrl();
		HttpClient httpClient = new HttpClient();
		try {
			
			HttpResponse response=null;
			if (getMethod() == 0) {	// Get请求
			    // For GET, the encoded parameters become the query string: a base of "…/x" plus
			    // "a=1&b=2" gives "…/x?a=1&b=2". POST sends the same string as the body instead.
			    url += "?" +  jsonContent;
			}
			
			Map<String, String> requestHeaders = new HashMap<String, String>();

			// Any value other than 0 or 1 sends nothing, leaves response null, and the method
			// returns null.
			switch(getMethod()) {
		    case 0:// GET
		    	MiaodLogger.infoIfInfoEnabled("BaseRequestTask","Http Get begin");
		    	requestHeaders.put("Content-Type", "application/x-www-form-urlencoded");
		    	response = httpClient.get(url, requestHeaders, (Map) null);
		    	break;
		    case 1:	// POST
		    	MiaodLogger.infoIfInfoEnabled("BaseRequestTask","Http Post begin");
		    	response = httpClient.post(url, requestHeaders, jsonContent);
		    	break;
		    
			}
			if(response !=null){
				result = response.getBody();
				MiaodLogger.infoIfInfoEnabled("BaseRequestTask",result);
			}else{
				MiaodLogger.infoIfInfoEnabled("BaseRequestTask","Network error!");
			}

		} catch (Exception e) {
			// Any failure during the call also ends as a null result.
			e.printStackTrace();
			result=null;
		}
		return result;
	}
	
	
	/**
	 * 将参数编码为 URL 查询串
	 * @param params
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private String encodeParams(List<NameValuePair> params) throws UnsupportedEncodingException {
        final StringBuilder sb = new StringBuilder();
        boolean first = true;

        // Pairs are joined with "&" in list order, and names and values are encoded with
        // URLEncoder in UTF-8. For example, [("a","x y"),("b","1")] gives "a=x+y&b=1".
        for (final NameValuePair parameter : params) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }

            // A pair whose value is null writes no name=value text.
            if (parameter.getValue() == null) {
            } else {

	            final StringBuilder parameterBuilder = new StringBuilder();
	            parameterBuilder.append(URLEncoder.encode(parameter.getName(), "UTF-8"));
	            parameterBuilder.append("=");
	
	            String parameterValue = parameter.getValue();
	            
	            if (parameter.getValue() != null) {
	                parameterValue = parameter.getValue();
	            }
	            
	            String encodedValue = URLEncoder.encode(parameterValue, "UTF-8");
	
	            parameterBuilder.append(encodedValue);

            // 组合的URL
            sb.append(parameterBuilder.toString());
            MiaodLogger.info("BaseRequestTask", "Name: " + parameter.getName() + " Value: " + parameterValue);

            }
        }
        return sb.toString();
	}

	/**
	 * 获取response的返回码
	 *
	 * @param response
	 * @return
	 */
	protected int getResultCode(JSONObject response) {
		return AppUtil.getInt(response, "code");
	}
	
	/**
	 * Success means a non-null reply whose code field equals 0.
	 */
	public final boolean isSuccess(JSONObject result) {
		boolean success = false;
		if (result != null) {
			final int responseCode = getResultCode(result);
			success = (responseCode == 0);
		}
		return success;
	}
	
	
	public final void startRequest(Params... params) {
		// Before Ice Cream Sandwich, execute is used. From that version on, executeOnExecutor with
		// THREAD_POOL_EXECUTOR lets several tasks run at once instead of one after another.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.execute(params);
		} else {
			startParallel(params);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("unchecked")
	private void startParallel(Params... params) {
		executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

}
