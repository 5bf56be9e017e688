/*
 * Registers SharedViewModel with Hilt. BindsModule binds the view model into a map under its fully
 * qualified class name. KeyModule contributes the same name to the key set, so both entries point
 * to one view model class.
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

public final class SharedViewModel_HiltModules {
  private SharedViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.bralerix.patientapp.viewmodel.SharedViewModel")
    public abstract ViewModel binds(SharedViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Has to equal the @StringKey literal above character for character. Renaming or moving the
      // class means changing both strings.
      return "com.bralerix.patientapp.viewmodel.SharedViewModel";
    }
  }
}
