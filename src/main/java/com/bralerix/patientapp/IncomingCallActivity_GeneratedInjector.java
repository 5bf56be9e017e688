/*
 * Declares the hook that injects dependencies into an IncomingCallActivity instance.
 */
package com.bralerix.patientapp;

public interface IncomingCallActivity_GeneratedInjector {
  void injectIncomingCallActivity(IncomingCallActivity incomingCallActivity);
}
