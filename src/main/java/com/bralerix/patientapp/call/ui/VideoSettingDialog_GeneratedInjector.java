/*
 * Declares the hook through which a VideoSettingDialog receives its injected dependencies.
 */
package com.bralerix.patientapp.call.ui;

public interface VideoSettingDialog_GeneratedInjector {
  void injectVideoSettingDialog(VideoSettingDialog videoSettingDialog);
}
