/*
 * Builds AuthRepositoryImpl instances for Dagger from a network handler provider and an auth
 * service provider. get resolves both providers and passes the results to newInstance, which calls
 * the constructor.
 */
package com.bralerix.patientapp.api.repositoryimpl;

import com.bralerix.patientapp.api.services.AuthService;
import com.bralerix.patientapp.di.NetworkHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepositoryImpl_Factory implements Factory<AuthRepositoryImpl> {
  private final Provider<NetworkHandler> networkHandlerProvider;

  private final Provider<AuthService> authServiceProvider;

  public AuthRepositoryImpl_Factory(Provider<NetworkHandler> networkHandlerProvider,
      Provider<AuthService> authServiceProvider) {
    this.networkHandlerProvider = networkHandlerProvider;
    this.authServiceProvider = authServiceProvider;
  }

  /**
   * Each call queries both providers and constructs a new AuthRepositoryImpl, so no repository
   * instance is cached in this factory.
   */
  @Override
  public AuthRepositoryImpl get() {
    return newInstance(networkHandlerProvider.get(), authServiceProvider.get());
  }

  public static AuthRepositoryImpl_Factory create(
      Provider<NetworkHandler> networkHandlerProvider,
      Provider<AuthService> authServiceProvider) {
    return new AuthRepositoryImpl_Factory(networkHandlerProvider, authServiceProvider);
  }

  /**
   * Builds the repository from dependencies the caller has already resolved, without going through
   * the providers.
   */
  public static AuthRepositoryImpl newInstance(NetworkHandler networkHandler,
      AuthService authService) {
    return new AuthRepositoryImpl(networkHandler, authService);
  }
}
