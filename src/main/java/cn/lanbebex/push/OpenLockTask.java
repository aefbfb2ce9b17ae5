package cn.lanbebex.push;

final class OpenLockTask implements Runnable
{
  private PushService service;
  private final String aimId;
  private final int openType;
  private final int callId;
  
  OpenLockTask(PushService paramPushService, String paramString, int paramInt1, int paramInt2)
  {
    this.service = paramPushService;
    this.aimId = paramString;
    this.openType = paramInt1;
    this.callId = paramInt2;
  }
  
  @Override
  public final void run()
  {
    try
    {
      String str = String.format(this.service.openLockFormat, new Object[] { this.service.imei, this.aimId, Integer.valueOf(this.openType), Integer.valueOf(this.callId) });
      this.service.writer.write("@" + str);
      this.service.writer.flush();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      
      this.service.disconnect(6, 5000);
    }
  }
}
