/*
 * Starts AnychatService in reaction to a broadcast, but only when the stored MUST_START preference
 * equals 1; otherwise it just logs that the automatic start is skipped.
 */
package cn.lanbebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.anychat.AnychatService;
import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.PreferenceUtil;

/**
 * 用于监听程序自动启动事件
 * 
 * */

public class BackstageStarReceiver extends BroadcastReceiver {

	
	final static String TAG="BackstageStarReceiver";
	
	
	public BackstageStarReceiver() {

		

	}

	@Override
	public void onReceive(Context Context, Intent arg1) {

		MyLog.v(TAG, "监听到启动后台广播");
		
		PreferenceUtil.getInstance();

		/* MUST_START 为 1 时自动启动服务，手动调用过 LdChatUtil.close() 后不为 1 */

		int MUST_START=  PreferenceUtil.readInt(Context, "MUST_START");
		
		
		// readInt returns 0 for a key that was never written, so the service is not started until
		// something stores 1.
		if(MUST_START==1){
			
			/* 判断 如果是 手动点击注销 不启动 */
			
			Intent intent=new Intent();
			intent.setClass(Context,AnychatService.class);
			Context.startService(intent);
			
		}else{
			
			MyLog.v(TAG, "监听到启动后台广播,但手动调用过LdChatUtil.close()故此不会自动启动服务");
		}
		
		
	}

}
