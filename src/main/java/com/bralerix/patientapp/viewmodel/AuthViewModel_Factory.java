/*
 * Builds AuthViewModel objects for Dagger from an AuthRepository provider and a DataStoreManager
 * provider. get() resolves both, repository first, and forwards them to newInstance, while
 * create() only stores the providers.
 */
package com.bralerix.patientapp.viewmodel;

import com.bralerix.patientapp.api.repository.AuthRepository;
import com.bralerix.patientapp.storage.DataStoreManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public AuthViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public AuthViewModel get() {
    return newInstance(authRepositoryProvider.get(), dataStoreManagerProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new AuthViewModel_Factory(authRepositoryProvider, dataStoreManagerProvider);
  }

  /**
   * Because this method is static, code that already holds real dependencies can build an
   * AuthViewModel without providers; it does nothing beyond the constructor call.
   */
  public static AuthViewModel newInstance(AuthRepository authRepository,
      DataStoreManager dataStoreManager) {
    return new AuthViewModel(authRepository, dataStoreManager);
  }
}
