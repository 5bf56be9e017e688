/*
 * Exposes KeyModule.provide() as a Factory<String>. Both get() and the static provide() return the
 * key name after a null check, which throws if the module method returns null.
 */
package com.bralerix.patientapp.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PastAppointmentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PastAppointmentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PastAppointmentViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The factory has no state, so one instance held in a lazily loaded nested class serves every
   * create() call without a new allocation.
   */
  private static final class InstanceHolder {
    private static final PastAppointmentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PastAppointmentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
