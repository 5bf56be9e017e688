/*
 * Stand-in for the Agora RTC SDK (native video engine that can't run here): where a video is to be
 * drawn (a plain view here) and for which user.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
  public static final int RENDER_MODE_FIT = 2;

  public View view;
  public int renderMode;
  public int uid;

  public VideoCanvas(View view, int renderMode, int uid) {
    this.view = view;
    this.renderMode = renderMode;
    this.uid = uid;
  }
}
