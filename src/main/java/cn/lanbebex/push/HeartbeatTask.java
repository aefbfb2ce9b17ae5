/*
 * Sends one heartbeat_active frame after an optional delay, then checks that the server has sent
 * anything within the last 100 seconds and drops the connection if not.
 */
package cn.lanbebex.push;

 final class HeartbeatTask implements Runnable
{
  private PushService service;
  private final int delay;
  
  HeartbeatTask(PushService service, int delay)
  {
    this.service = service;
    this.delay = delay;
  }
  
  @Override
  public final void run()
  {
    // A delay of 0 sends at once; PushHandler uses 5000 after a successful connect.
    if (this.delay != 0) {
      try
      {
        Thread.sleep(this.delay);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    try
    {
      String json = String.format(this.service.heartbeatActiveFormat, new Object[] { this.service.imei });
      this.service.writer.write("@" + json);
      this.service.writer.flush();
    } catch (Exception e) {
                e.printStackTrace();
      // A failed write disconnects with code 1 and returns, so the freshness check is skipped.
      this.service.disconnect(1, 10000);
                return;
    }
    if (!service.isHeartbeatFresh()) {
      this.service.disconnect(1, 5000);
    }
  }
}
