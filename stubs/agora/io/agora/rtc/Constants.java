/*
 * Stand-in for the Agora RTC SDK (native video engine that can't run here): the engine's
 * connection states.
 */
package io.agora.rtc;

public class Constants {
  public static final int CONNECTION_STATE_DISCONNECTED = 1;
}
