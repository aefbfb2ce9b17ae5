/*
 * Disconnects the service's push session with arguments (1, 10000) off the receiver's thread. Any
 * failure, including a missing session, is only printed.
 */
package cn.lanbebex.anychat;

final class SocketReturnTask implements Runnable {
	private AnychatCommandReceiver receiver;

	SocketReturnTask(AnychatCommandReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		try {
			this.receiver.service.mPs.disconnect(1, 10000);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
