/*
 * Declares the hook that injects dependencies into a MainActivity instance.
 */
package com.bralerix.patientapp;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
