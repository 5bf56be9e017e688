/*
 * create() only wraps a context provider. get() then fetches the context on each call and passes
 * it to the static provideNetworkMonitor.
 */
package com.bralerix.patientapp.di;

import android.content.Context;

import com.bralerix.patientapp.utils.NetworkMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Unscoped: every get() asks AppModule for a new monitor over the application context.
 */
public final class AppModule_ProvideNetworkMonitorFactory implements Factory<NetworkMonitor> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideNetworkMonitorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkMonitor get() {
    return provideNetworkMonitor(contextProvider.get());
  }

  public static AppModule_ProvideNetworkMonitorFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideNetworkMonitorFactory(contextProvider);
  }

  public static NetworkMonitor provideNetworkMonitor(Context context) {
    // A null monitor from AppModule.INSTANCE throws here, so callers of this factory never receive
    // null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideNetworkMonitor(context));
  }
}
