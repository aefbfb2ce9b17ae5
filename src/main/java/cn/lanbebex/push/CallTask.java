/*
 * Runs on its own thread to send one CALL frame for the target id through the writer shared with
 * PushService, prefixed with "@" so the receiver can split frames.
 */
package cn.lanbebex.push;

 final class CallTask implements Runnable
{
  private PushService service;
  private final String aimId;
  private final String token;
  
  CallTask(PushService service, String aimId, String token)
  {
    this.service = service;
    this.aimId = aimId;
    this.token = token;
  }
  
  @Override
  public final void run()
  {
    try
    {
      String json = String.format(this.service.callFormat, new Object[] { this.service.imei, this.aimId, this.token });
      this.service.writer.write("@" + json);
      this.service.writer.flush();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // A write failure tears down the connection with code 1, which PushHandler answers with a
      // reconnect request, then holds this worker thread for 5 seconds.
      this.service.disconnect(1, 5000);
    }
  }
}
