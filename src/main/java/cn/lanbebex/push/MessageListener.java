/*
 * Callback that ReaderThread hands each received CALL or OPEN_LOCK line to.
 */
package cn.lanbebex.push;

public abstract interface MessageListener
{
	public abstract void onMessage(String message);
}
