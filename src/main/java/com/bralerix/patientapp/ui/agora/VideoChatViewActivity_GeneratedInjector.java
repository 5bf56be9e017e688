/*
 * Declares the one call a component uses to inject a VideoChatViewActivity.
 */
package com.bralerix.patientapp.ui.agora;

public interface VideoChatViewActivity_GeneratedInjector {
  void injectVideoChatViewActivity(VideoChatViewActivity videoChatViewActivity);
}
