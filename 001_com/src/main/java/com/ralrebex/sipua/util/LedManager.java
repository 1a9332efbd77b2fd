/*
 * Sets a local light by sending ACTION_LOCAL_LIGHT broadcasts through Receiver.mContext. Each
 * method sends state 1 and blink 0 and differs only in the color extra.
 */
package com.ralrebex.sipua.util;

import android.content.Intent;

import com.ralrebex.sipua.ui.Receiver;

public class LedManager
{
  public static void red()
  {
    Intent lightBroadcast = new Intent("android.intent.action.ACTION_LOCAL_LIGHT");
    lightBroadcast.putExtra("state", 1);
    lightBroadcast.putExtra("color", 0);
    lightBroadcast.putExtra("blink", 0);
    // Receiver.mContext must be set before any of these calls, or sendBroadcast is invoked on
    // null.
    Receiver.mContext.sendBroadcast(lightBroadcast);
  }

  public static void green()
  {
    Intent lightBroadcast = new Intent("android.intent.action.ACTION_LOCAL_LIGHT");
    lightBroadcast.putExtra("state", 1);
    lightBroadcast.putExtra("color", 2);
    lightBroadcast.putExtra("blink", 0);
    Receiver.mContext.sendBroadcast(lightBroadcast);
  }

  public static void blue()
  {
    Intent lightBroadcast = new Intent("android.intent.action.ACTION_LOCAL_LIGHT");
    lightBroadcast.putExtra("state", 1);
    lightBroadcast.putExtra("color", 1);
    lightBroadcast.putExtra("blink", 0);
    Receiver.mContext.sendBroadcast(lightBroadcast);
  }
}
