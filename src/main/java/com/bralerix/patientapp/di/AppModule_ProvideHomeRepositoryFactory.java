/*
 * Binds HomeRepository through AppModule's provideHomeRepository, using a NetworkHandler and a
 * HomeService. get asks the handler provider first and the service provider second on every call.
 * Any scoping or caching therefore rests with those providers and the component; this class holds
 * no instance of its own.
 */
package com.bralerix.patientapp.di;

import com.bralerix.patientapp.api.repository.HomeRepository;
import com.bralerix.patientapp.api.services.HomeService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideHomeRepositoryFactory implements Factory<HomeRepository> {
  private final Provider<NetworkHandler> networkHandlerProvider;

  private final Provider<HomeService> homeServiceProvider;

  public AppModule_ProvideHomeRepositoryFactory(Provider<NetworkHandler> networkHandlerProvider,
      Provider<HomeService> homeServiceProvider) {
    this.networkHandlerProvider = networkHandlerProvider;
    this.homeServiceProvider = homeServiceProvider;
  }

  @Override
  public HomeRepository get() {
    return provideHomeRepository(networkHandlerProvider.get(), homeServiceProvider.get());
  }

  public static AppModule_ProvideHomeRepositoryFactory create(
      Provider<NetworkHandler> networkHandlerProvider, Provider<HomeService> homeServiceProvider) {
    return new AppModule_ProvideHomeRepositoryFactory(networkHandlerProvider, homeServiceProvider);
  }

  public static HomeRepository provideHomeRepository(NetworkHandler networkHandler,
      HomeService homeService) {
    // Throws if the module method hands back null instead of a repository.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideHomeRepository(networkHandler, homeService));
  }
}
