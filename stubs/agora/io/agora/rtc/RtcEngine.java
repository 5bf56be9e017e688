/*
 * Stand-in for the Agora RTC SDK (native video engine that can't run here): the engine the app's
 * dependency injection hands around, keeping the event handlers added to it. It sends and receives
 * no media, so no handler is ever called.
 */
package io.agora.rtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RtcEngine {
  private final List<IRtcEngineEventHandler> handlers = new ArrayList<>();

  private RtcEngine(IRtcEngineEventHandler handler) {
    handlers.add(handler);
  }

  public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
    return new RtcEngine(handler);
  }

  public void addHandler(IRtcEngineEventHandler handler) {
    handlers.add(handler);
  }
}
