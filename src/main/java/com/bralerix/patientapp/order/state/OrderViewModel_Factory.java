/*
 * Supplies OrderViewModel objects to Dagger by pairing a HomeRepository provider with a
 * DataStoreManager provider. get() resolves both and hands them to newInstance, while create()
 * only wraps the providers and resolves nothing.
 */
package com.bralerix.patientapp.order.state;

import com.bralerix.patientapp.api.repository.HomeRepository;
import com.bralerix.patientapp.storage.DataStoreManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderViewModel_Factory implements Factory<OrderViewModel> {
  private final Provider<HomeRepository> repositoryProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public OrderViewModel_Factory(Provider<HomeRepository> repositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public OrderViewModel get() {
    // The repository is resolved first, then the data store, and each call builds a new
    // OrderViewModel with no caching in this class.
    return newInstance(repositoryProvider.get(), dataStoreManagerProvider.get());
  }

  public static OrderViewModel_Factory create(Provider<HomeRepository> repositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new OrderViewModel_Factory(repositoryProvider, dataStoreManagerProvider);
  }

  public static OrderViewModel newInstance(HomeRepository repository,
      DataStoreManager dataStoreManager) {
    return new OrderViewModel(repository, dataStoreManager);
  }
}
