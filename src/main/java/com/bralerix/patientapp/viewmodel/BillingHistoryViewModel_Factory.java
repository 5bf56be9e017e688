/*
 * Creates BillingHistoryViewModel objects for Dagger. It holds one HomeRepository provider, and
 * each get() resolves it and passes the repository to newInstance, which calls the constructor.
 */
package com.bralerix.patientapp.viewmodel;

import com.bralerix.patientapp.api.repository.HomeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillingHistoryViewModel_Factory implements Factory<BillingHistoryViewModel> {
  private final Provider<HomeRepository> repositoryProvider;

  public BillingHistoryViewModel_Factory(Provider<HomeRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BillingHistoryViewModel get() {
    // Nothing is cached, so every call yields a new view model, though the repository may be
    // shared if its provider is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static BillingHistoryViewModel_Factory create(
      Provider<HomeRepository> repositoryProvider) {
    return new BillingHistoryViewModel_Factory(repositoryProvider);
  }

  public static BillingHistoryViewModel newInstance(HomeRepository repository) {
    return new BillingHistoryViewModel(repository);
  }
}
