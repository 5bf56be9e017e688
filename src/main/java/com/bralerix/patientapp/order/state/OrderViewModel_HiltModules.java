/*
 * Registers OrderViewModel with Hilt's ViewModel lookup. BindsModule puts the instance into a
 * ViewModel map under its class name, and KeyModule adds the same name to a key set.
 */
package com.bralerix.patientapp.order.state;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class OrderViewModel_HiltModules {
  private OrderViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * The map key and the string returned by provide() below must stay identical, or the key set
     * and the map entry no longer match.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.bralerix.patientapp.order.state.OrderViewModel")
    public abstract ViewModel binds(OrderViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.bralerix.patientapp.order.state.OrderViewModel";
    }
  }
}
