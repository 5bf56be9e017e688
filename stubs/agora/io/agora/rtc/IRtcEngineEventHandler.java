/*
 * Stand-in for the Agora RTC SDK (native video engine that can't run here): the engine's event
 * callbacks, each doing nothing unless the app overrides it.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
  public void onConnectionLost() {
  }
}
