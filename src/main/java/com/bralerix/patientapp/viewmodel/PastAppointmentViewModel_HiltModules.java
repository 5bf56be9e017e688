/*
 * Registers PastAppointmentViewModel with Hilt in two parts. BindsModule places the view model
 * into a map keyed by its fully qualified class name. KeyModule adds that same name to the key
 * set.
 */
package com.bralerix.patientapp.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PastAppointmentViewModel_HiltModules {
  private PastAppointmentViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.bralerix.patientapp.viewmodel.PastAppointmentViewModel")
    public abstract ViewModel binds(PastAppointmentViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the @StringKey value in BindsModule exactly. Otherwise the key set names an
      // entry the map does not hold.
      return "com.bralerix.patientapp.viewmodel.PastAppointmentViewModel";
    }
  }
}
