/*
 * Routes Handler messages by their what code to static UPTsmAddon methods, returning false for
 * other codes so the Handler's own handling runs.
 */
package com.unionpay.tsmservice.mi;

import android.os.Handler;
import android.os.Message;

final class UPTsmAddon$1
  implements Handler.Callback
{
  final UPTsmAddon addon;

  UPTsmAddon$1(UPTsmAddon addon)
  {
    this.addon = addon;
  }

  @Override
  public final synchronized boolean handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return false;
    case 0:
      UPTsmAddon.access$5700();
      return true;
    // Code 1 leaves the switch and reaches the call below.
    case 1:
    }
    UPTsmAddon.access$6200();
    return true;
  }
}
