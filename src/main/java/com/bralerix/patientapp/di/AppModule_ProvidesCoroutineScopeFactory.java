/*
 * Supplies a CoroutineScope from AppModule's providesCoroutineScope. Because it has no
 * dependencies, the factory is a single shared object held in InstanceHolder.
 */
package com.bralerix.patientapp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesCoroutineScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return providesCoroutineScope();
  }

  public static AppModule_ProvidesCoroutineScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope providesCoroutineScope() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesCoroutineScope());
  }

  /**
   * The nested holder defers creating that object until create is first called, relying on JVM
   * class initialization to run it once.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvidesCoroutineScopeFactory INSTANCE = new AppModule_ProvidesCoroutineScopeFactory();
  }
}
