/*
 * Declares the one method a component uses to inject MyApplication.
 */
package com.bralerix.patientapp.base;

public interface MyApplication_GeneratedInjector {
  void injectMyApplication(MyApplication myApplication);
}
