/*
 * Push-message listener that only logs each server message at verbose level. It forwards nothing
 * to the handler it holds.
 */
package cn.lanbebex.anychat;

import cn.lanbebex.push.MessageListener;
import cn.lanbebex.utils.MyLog;

final class ServerMessageListener implements MessageListener {
	private AnychatHandler handler;// 消息处理器

	ServerMessageListener(AnychatHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onMessage(String message) {
		MyLog.v("AnychatService", "\u670d\u52a1\u5668\u7ebf\u7a0b\u6c60\u8fd4\u56de\u4fe1\u606f\uff1a" + message);

	}
}
