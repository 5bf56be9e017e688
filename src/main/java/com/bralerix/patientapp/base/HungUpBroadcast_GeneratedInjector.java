/*
 * Declares the one method a component uses to inject a HungUpBroadcast.
 */
package com.bralerix.patientapp.base;

public interface HungUpBroadcast_GeneratedInjector {
  void injectHungUpBroadcast(HungUpBroadcast hungUpBroadcast);
}
