/*
 * Makes MedicationViewModel visible to Hilt's ViewModel lookup. BindsModule puts the instance into
 * a ViewModel map under its class name, and KeyModule adds that name to a key set.
 */
package com.bralerix.patientapp.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MedicationViewModel_HiltModules {
  private MedicationViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * This map key and the string from provide() below must stay the same.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.bralerix.patientapp.viewmodel.MedicationViewModel")
    public abstract ViewModel binds(MedicationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.bralerix.patientapp.viewmodel.MedicationViewModel";
    }
  }
}
