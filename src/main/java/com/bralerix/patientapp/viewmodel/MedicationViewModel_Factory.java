/*
 * Creates MedicationViewModel objects for Dagger from one HomeRepository provider. get() resolves
 * it and calls newInstance, and create() only wraps the provider.
 */
package com.bralerix.patientapp.viewmodel;

import com.bralerix.patientapp.api.repository.HomeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MedicationViewModel_Factory implements Factory<MedicationViewModel> {
  private final Provider<HomeRepository> repositoryProvider;

  public MedicationViewModel_Factory(Provider<HomeRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MedicationViewModel get() {
    // Returns a new MedicationViewModel on every call, and only the repository can be shared,
    // depending on its provider's scope.
    return newInstance(repositoryProvider.get());
  }

  public static MedicationViewModel_Factory create(Provider<HomeRepository> repositoryProvider) {
    return new MedicationViewModel_Factory(repositoryProvider);
  }

  public static MedicationViewModel newInstance(HomeRepository repository) {
    return new MedicationViewModel(repository);
  }
}
