/*
 * Starts and stops the intercom service through TalkBackApi, using the user identity cached in
 * CacheManager. The lazily created singleton keeps the application context and assigns the static
 * CacheManager. getInstance must therefore run before the static isBasicDataInit or startTalkBack,
 * which would otherwise hit a null mCacheManager. startTalkBack only proceeds when an xid and at
 * least one permission are cached.
 */
package com.talleno.talkback.visualintercom;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talleno.talkback.LinphoneService;
import com.talleno.talkback.api.TalkBackApi;
import com.talleno.talkback.utils.ServiceUtils;
import com.torsano.core.module.CacheManager;
import com.torsano.core.network.bean.Permission;

import java.util.List;

public class VisualIntercomProxy {

    private Context context = null;

	private  TalkBackApi talkBackApi ;
	private static CacheManager mCacheManager ;
	private static VisualIntercomProxy sviProxyInstance = null;
    
	private VisualIntercomProxy(Context context) {
		super();
		this.context = context ;
		mCacheManager = CacheManager.getInstance(context);
		TalkBackApi.getInstance(context);
	}

	public static VisualIntercomProxy getInstance(Context context){
		if (sviProxyInstance == null) {
			sviProxyInstance = new VisualIntercomProxy(context.getApplicationContext()) ;
		}
		return sviProxyInstance ;
	}
	
	 /**
	  * 检测资料是否成功初始化
	 */
	public static boolean isBasicDataInit(){
		 return !TextUtils.isEmpty(mCacheManager.getXid());
	 }
	 
	 public int initVisualIntercom(Context context){
		 // A running LinphoneService is stopped first, so the start begins from a stopped service.
		 if (ServiceUtils.isServiceRunning(context, LinphoneService.class)) {
			 stopTalkBack(context) ;
		}
		 return startTalkBack(context) ;
	 }
	 
	 /**
	  * 启动可视对讲功能
	 * @return 1表示启动成功，3表示资料没初始化 ，4表示没有权限信息
	 */
	public static int startTalkBack(Context context){
		 return startTalkBack(context,0);
	 }
	 
	 /**
	  * 启动可视对讲功能
	 * @return 1表示启动成功，3表示资料没初始化 ，4表示没有权限信息
	 */
	public static int startTalkBack(Context context,int failAutoCallNum){
		 Log.i("intercom", "VisualIntercomProxy startTalkBack type:"+failAutoCallNum);
		 if (isBasicDataInit()) {
			 List<Permission> permissions =mCacheManager.getPermissions() ;
			 // The service is registered with the last registered name as phone number and the
			 // first permission's unit code as user name. Later permissions play no part.
			 if (permissions!=null && !permissions.isEmpty()) {
				 Log.i("intercom", "VisualIntercomProxy startTalkBack unitCode:"
						 +mCacheManager.getPermissions().get(0).getUnitCode()+" phoneNume:"+mCacheManager.getLastRegistName());
				 TalkBackApi.getInstance(context).setPhoneNum2(mCacheManager.getLastRegistName())
				                                 .setUsername(mCacheManager.getPermissions().get(0).getUnitCode())
				                                 .startTalkBackService2(failAutoCallNum) ; 
			 } else {
				 return 4 ;
			}
			// Returns 1 once the start call has been issued, without using any result of that
			// call.
			return 1 ;
         } else {
			return 3 ;
		}
	 }
	 
	 public boolean stopTalkBack(Context context){
		return TalkBackApi.getInstance(context).stopTalkBackService() ;
	 }
}
