/*
 * Builds DoctorViewModel objects for Dagger from a HomeRepository provider and a DataStoreManager
 * provider. create() only keeps the providers, and each get() resolves both and passes them to
 * newInstance.
 */
package com.bralerix.patientapp.viewmodel;

import com.bralerix.patientapp.api.repository.HomeRepository;
import com.bralerix.patientapp.storage.DataStoreManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DoctorViewModel_Factory implements Factory<DoctorViewModel> {
  private final Provider<HomeRepository> repositoryProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public DoctorViewModel_Factory(Provider<HomeRepository> repositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public DoctorViewModel get() {
    // The repository is resolved before the data store, and each call returns a new
    // DoctorViewModel.
    return newInstance(repositoryProvider.get(), dataStoreManagerProvider.get());
  }

  public static DoctorViewModel_Factory create(Provider<HomeRepository> repositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new DoctorViewModel_Factory(repositoryProvider, dataStoreManagerProvider);
  }

  /**
   * Can be called directly when the dependencies are already at hand, bypassing the providers.
   */
  public static DoctorViewModel newInstance(HomeRepository repository,
      DataStoreManager dataStoreManager) {
    return new DoctorViewModel(repository, dataStoreManager);
  }
}
