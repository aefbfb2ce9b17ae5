/*
 * Sends one OPEN_LOCK frame on its own thread, filling openLockFormat with the device imei, the
 * target id and the open type and call id as integers.
 */
package cn.lanbebex.push;

final class OpenLockTask implements Runnable
{
  private PushService service;
  private final String aimId;
  private final int openType;
  private final int callId;
  
  OpenLockTask(PushService service, String aimId, int openType, int callId)
  {
    this.service = service;
    this.aimId = aimId;
    this.openType = openType;
    this.callId = callId;
  }
  
  @Override
  public final void run()
  {
    try
    {
      String json = String.format(this.service.openLockFormat, new Object[] { this.service.imei, this.aimId, Integer.valueOf(this.openType), Integer.valueOf(this.callId) });
      this.service.writer.write("@" + json);
      this.service.writer.flush();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      
      // Code 6 makes PushHandler request a reconnect and show a toast asking the user to try
      // opening again.
      this.service.disconnect(6, 5000);
    }
  }
}
