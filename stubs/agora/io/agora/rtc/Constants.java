/*
 * Stand-in for the Agora RTC SDK (native video engine that can't run here): the constants the app
 * passes to the engine or compares the engine's reports with.
 */
package io.agora.rtc;

public class Constants {
  public static final int CONNECTION_STATE_DISCONNECTED = 1;
  public static final int CONNECTION_STATE_CONNECTED = 3;
  public static final int STREAM_FALLBACK_OPTION_AUDIO_ONLY = 2;
}
