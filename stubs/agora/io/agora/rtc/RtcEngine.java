/*
 * Stand-in for the Agora RTC SDK (native video engine that can't run here): only what the app's
 * dependency injection hands around. It sends and receives no media.
 */
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {
  private RtcEngine() {
  }

  public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
    return new RtcEngine();
  }
}
