/*
 * Registers SpecialityViewModel with Hilt. BindsModule maps the class name to the view model as a
 * ViewModel. KeyModule adds the same name to the key set used alongside that map.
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

public final class SpecialityViewModel_HiltModules {
  private SpecialityViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.bralerix.patientapp.viewmodel.SpecialityViewModel")
    public abstract ViewModel binds(SpecialityViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Kept identical to the @StringKey value in BindsModule, so the key set and the map agree.
      return "com.bralerix.patientapp.viewmodel.SpecialityViewModel";
    }
  }
}
