/*
 * Builds HomeRepositoryImpl instances for Dagger from a network handler provider and a home
 * service provider. get resolves both providers and then calls newInstance, which invokes the
 * constructor.
 */
package com.bralerix.patientapp.api.repositoryimpl;

import com.bralerix.patientapp.api.services.HomeService;
import com.bralerix.patientapp.di.NetworkHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeRepositoryImpl_Factory implements Factory<HomeRepositoryImpl> {
  private final Provider<NetworkHandler> networkHandlerProvider;

  private final Provider<HomeService> homeServiceProvider;

  public HomeRepositoryImpl_Factory(Provider<NetworkHandler> networkHandlerProvider,
      Provider<HomeService> homeServiceProvider) {
    this.networkHandlerProvider = networkHandlerProvider;
    this.homeServiceProvider = homeServiceProvider;
  }

  /**
   * Each call queries both providers and constructs a new HomeRepositoryImpl, so no repository
   * instance is cached in this factory.
   */
  @Override
  public HomeRepositoryImpl get() {
    return newInstance(networkHandlerProvider.get(), homeServiceProvider.get());
  }

  public static HomeRepositoryImpl_Factory create(
      Provider<NetworkHandler> networkHandlerProvider,
      Provider<HomeService> homeServiceProvider) {
    return new HomeRepositoryImpl_Factory(networkHandlerProvider, homeServiceProvider);
  }

  /**
   * Builds the repository from dependencies the caller has already resolved, without going through
   * the providers.
   */
  public static HomeRepositoryImpl newInstance(NetworkHandler networkHandler,
      HomeService homeService) {
    return new HomeRepositoryImpl(networkHandler, homeService);
  }
}
