/*
 * Declares the one method a component uses to inject an AcceptBroadcast.
 */
package com.bralerix.patientapp.base;

public interface AcceptBroadcast_GeneratedInjector {
  void injectAcceptBroadcast(AcceptBroadcast acceptBroadcast);
}
