/*
 * Ties DoctorViewModel into Hilt's ViewModel lookup. BindsModule adds the instance to a ViewModel
 * map under its class name, and KeyModule contributes that name to a key set.
 */
package com.bralerix.patientapp.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DoctorViewModel_HiltModules {
  private DoctorViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * The map key here and the string from provide() below must remain identical.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.bralerix.patientapp.viewmodel.DoctorViewModel")
    public abstract ViewModel binds(DoctorViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.bralerix.patientapp.viewmodel.DoctorViewModel";
    }
  }
}
