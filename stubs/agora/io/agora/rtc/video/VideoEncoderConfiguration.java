/*
 * Stand-in for the Agora RTC SDK (native video engine that can't run here): the video size, frame
 * rate and orientation the app asks the engine to send.
 */
package io.agora.rtc.video;

public class VideoEncoderConfiguration {
  public static class VideoDimensions {
    public int width;
    public int height;

    public VideoDimensions(int width, int height) {
      this.width = width;
      this.height = height;
    }
  }

  public static final VideoDimensions VD_160x120 = new VideoDimensions(160, 120);
  public static final VideoDimensions VD_320x180 = new VideoDimensions(320, 180);
  public static final VideoDimensions VD_320x240 = new VideoDimensions(320, 240);
  public static final VideoDimensions VD_640x360 = new VideoDimensions(640, 360);
  public static final VideoDimensions VD_640x480 = new VideoDimensions(640, 480);
  public static final VideoDimensions VD_1280x720 = new VideoDimensions(1280, 720);

  public enum FRAME_RATE {
    FRAME_RATE_FPS_1(1), FRAME_RATE_FPS_7(7), FRAME_RATE_FPS_10(10), FRAME_RATE_FPS_15(15),
    FRAME_RATE_FPS_24(24), FRAME_RATE_FPS_30(30);

    public final int value;

    FRAME_RATE(int value) {
      this.value = value;
    }
  }

  /**
   * Only the adaptive mode exists in this stub, unlike the Agora SDK, which also offers fixed
   * landscape and fixed portrait modes.
   */
  public enum ORIENTATION_MODE {
    ORIENTATION_MODE_ADAPTIVE
  }

  public VideoDimensions dimensions;
  public FRAME_RATE frameRate;
  public int bitrate;
  public ORIENTATION_MODE orientationMode;

  public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate,
      ORIENTATION_MODE orientationMode) {
    this.dimensions = dimensions;
    this.frameRate = frameRate;
    this.bitrate = bitrate;
    this.orientationMode = orientationMode;
  }
}
