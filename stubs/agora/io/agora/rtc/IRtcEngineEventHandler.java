/*
 * Stand-in for the Agora RTC SDK (native video engine that can't run here): the engine's event
 * callbacks, each doing nothing unless the app overrides it.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
  /** Call statistics; totalDuration is the time in the channel, in seconds. */
  public static class RtcStats {
    public int totalDuration;
  }

  public void onConnectionLost() {
  }

  public void onConnectionStateChanged(int state, int reason) {
  }

  public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
  }

  public void onLeaveChannel(RtcStats stats) {
  }

  public void onRtcStats(RtcStats stats) {
  }

  public void onUserJoined(int uid, int elapsed) {
  }

  public void onUserOffline(int uid, int reason) {
  }

  public void onUserMuteVideo(int uid, boolean muted) {
  }

  public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
  }
}
