/*
 * Binds AuthRepository through AppModule's provideAuthRepository rather than through a
 * constructor, so the concrete class is chosen inside the module. get asks the network handler
 * provider and then the auth service provider for values and forwards both. create only stores the
 * two providers for later calls.
 */
package com.bralerix.patientapp.di;

import com.bralerix.patientapp.api.repository.AuthRepository;
import com.bralerix.patientapp.api.services.AuthService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAuthRepositoryFactory implements Factory<AuthRepository> {
  private final Provider<NetworkHandler> networkHandlerProvider;

  private final Provider<AuthService> authServiceProvider;

  public AppModule_ProvideAuthRepositoryFactory(Provider<NetworkHandler> networkHandlerProvider,
      Provider<AuthService> authServiceProvider) {
    this.networkHandlerProvider = networkHandlerProvider;
    this.authServiceProvider = authServiceProvider;
  }

  @Override
  public AuthRepository get() {
    return provideAuthRepository(networkHandlerProvider.get(), authServiceProvider.get());
  }

  public static AppModule_ProvideAuthRepositoryFactory create(
      Provider<NetworkHandler> networkHandlerProvider, Provider<AuthService> authServiceProvider) {
    return new AppModule_ProvideAuthRepositoryFactory(networkHandlerProvider, authServiceProvider);
  }

  public static AuthRepository provideAuthRepository(NetworkHandler networkHandler,
      AuthService authService) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // injection never hands out a null repository.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAuthRepository(networkHandler, authService));
  }
}
