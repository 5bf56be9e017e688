/*
 * Stand-in for the Agora RTC SDK (native video engine that can't run here). It sends and receives
 * no media and ignores the video settings: it keeps the handlers and the channel it was asked to
 * join, and reports to the handlers on the main thread what the real engine would: joining succeeds
 * at once, call statistics every two seconds while in the channel, and the disconnection on leaving.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtcEngine {
  private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
  private final Handler main = new Handler(Looper.getMainLooper());
  private String channel;
  private long joinedAt;

  private RtcEngine() {
  }

  public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
    RtcEngine engine = new RtcEngine();
    engine.addHandler(handler);
    return engine;
  }

  public static SurfaceView CreateRendererView(Context context) {
    return new SurfaceView(context);
  }

  public void addHandler(IRtcEngineEventHandler handler) {
    if (handler != null && !handlers.contains(handler)) handlers.add(handler);
  }

  public void removeHandler(IRtcEngineEventHandler handler) {
    handlers.remove(handler);
  }

  public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
    channel = channelName;
    joinedAt = SystemClock.elapsedRealtime();
    int uid = optionalUid != 0 ? optionalUid : 1;
    main.post(() -> {
      for (IRtcEngineEventHandler h : handlers) {
        h.onJoinChannelSuccess(channelName, uid, 0);
        h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, 0);
      }
    });
    main.postDelayed(stats, 2000);
    return 0;
  }

  public int leaveChannel() {
    if (channel == null) return 0;
    main.removeCallbacks(stats);
    IRtcEngineEventHandler.RtcStats last = currentStats();
    channel = null;
    for (IRtcEngineEventHandler h : handlers) {
      h.onLeaveChannel(last);
      h.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, 0);
    }
    return 0;
  }

  private final Runnable stats = new Runnable() {
    @Override
    public void run() {
      if (channel == null) return;
      IRtcEngineEventHandler.RtcStats s = currentStats();
      for (IRtcEngineEventHandler h : handlers) h.onRtcStats(s);
      main.postDelayed(this, 2000);
    }
  };

  private IRtcEngineEventHandler.RtcStats currentStats() {
    IRtcEngineEventHandler.RtcStats s = new IRtcEngineEventHandler.RtcStats();
    s.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
    return s;
  }

  public int enableVideo() {
    return 0;
  }

  public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
    return 0;
  }

  public int setupLocalVideo(VideoCanvas canvas) {
    return 0;
  }

  public int setupRemoteVideo(VideoCanvas canvas) {
    return 0;
  }

  public int setRemoteSubscribeFallbackOption(int option) {
    return 0;
  }

  public int muteLocalAudioStream(boolean muted) {
    return 0;
  }

  public int muteLocalVideoStream(boolean muted) {
    return 0;
  }

  public int switchCamera() {
    return 0;
  }
}
