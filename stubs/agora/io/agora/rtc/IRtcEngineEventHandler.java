/*
 * Stand-in for the Agora RTC SDK (native video engine that can't run here): the engine's event
 * callbacks, each doing nothing unless the app overrides it.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
  /** Call statistics; totalDuration is the call's length in seconds. */
  public static class RtcStats {
    public int totalDuration;
  }

  public void onConnectionLost() {
  }

  public void onRtcStats(RtcStats stats) {
  }

  public void onConnectionStateChanged(int state, int reason) {
  }
}
