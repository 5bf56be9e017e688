/*
 * Adds DownloadViewModel to Hilt's ViewModel lookup. BindsModule binds the instance into a
 * ViewModel map keyed by its class name, and KeyModule puts the same name in a key set.
 */
package com.bralerix.patientapp.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DownloadViewModel_HiltModules {
  private DownloadViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.bralerix.patientapp.viewmodel.DownloadViewModel")
    public abstract ViewModel binds(DownloadViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * Must return exactly the string used as the map key in BindsModule, or the two entries no
     * longer match.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.bralerix.patientapp.viewmodel.DownloadViewModel";
    }
  }
}
