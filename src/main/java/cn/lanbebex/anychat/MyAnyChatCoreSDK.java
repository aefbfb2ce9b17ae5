/*
 * Holds one process-wide wrapper that fetches the AnyChatCoreSDK instance lazily and calls InitSDK
 * with the running API level the first time getAnychat is called.
 */
package cn.lanbebex.anychat;

import android.os.Build;

import com.bairuitech.anychat.AnyChatCoreSDK;

public class MyAnyChatCoreSDK {

	// 创建单例
	private static MyAnyChatCoreSDK myAnyChatCoreSDK = new MyAnyChatCoreSDK();

	private AnyChatCoreSDK anychat = null;

	public static MyAnyChatCoreSDK Creat() {
		if (myAnyChatCoreSDK == null) {
			myAnyChatCoreSDK = new MyAnyChatCoreSDK();
		}
		return myAnyChatCoreSDK;
	}

	public AnyChatCoreSDK getAnychat() {
		// InitSDK runs only while anychat is null. An instance passed in through setAnychat is
		// therefore returned without InitSDK being called on it.
		if (anychat == null) {
			anychat = AnyChatCoreSDK.getInstance();
			anychat.InitSDK(Build.VERSION.SDK_INT, 0);
		}
		return anychat;
	}

	public void setAnychat(AnyChatCoreSDK anychat) {
		this.anychat = anychat;
	}
}
