/*
 * Builds PastAppointmentViewModel objects for Dagger. The constructor only stores two providers.
 * Each get() call asks both providers for a HomeRepository and a DataStoreManager and passes them
 * to newInstance, which calls the view model constructor. create() is a static shortcut to the
 * constructor.
 */
package com.bralerix.patientapp.viewmodel;

import com.bralerix.patientapp.api.repository.HomeRepository;
import com.bralerix.patientapp.storage.DataStoreManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PastAppointmentViewModel_Factory implements Factory<PastAppointmentViewModel> {
  private final Provider<HomeRepository> homeRepositoryProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public PastAppointmentViewModel_Factory(Provider<HomeRepository> homeRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.homeRepositoryProvider = homeRepositoryProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public PastAppointmentViewModel get() {
    // Providers are resolved here, not in the constructor. Each get() therefore builds a new view
    // model, and whether its dependencies are shared depends on what the providers return.
    return newInstance(homeRepositoryProvider.get(), dataStoreManagerProvider.get());
  }

  public static PastAppointmentViewModel_Factory create(
      Provider<HomeRepository> homeRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new PastAppointmentViewModel_Factory(homeRepositoryProvider, dataStoreManagerProvider);
  }

  public static PastAppointmentViewModel newInstance(HomeRepository homeRepository,
      DataStoreManager dataStoreManager) {
    return new PastAppointmentViewModel(homeRepository, dataStoreManager);
  }
}
