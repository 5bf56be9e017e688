/*
 * Wraps KeyModule.provide() as a Dagger Factory of String. create() always hands back one shared
 * instance, and get() and provide() both return the class-name key after a null check that throws
 * if the module returned null.
 */
package com.bralerix.patientapp.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DoctorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DoctorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DoctorViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final DoctorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DoctorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
