package com.bralerix.patientapp.viewmodel;

import com.bralerix.patientapp.api.repository.HomeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates SpecialityViewModel objects from a single HomeRepository provider. Each get() asks the
 * provider for a repository and hands it to newInstance, which calls the constructor. create()
 * wraps the constructor.
 */
public final class SpecialityViewModel_Factory implements Factory<SpecialityViewModel> {
  private final Provider<HomeRepository> repositoryProvider;

  public SpecialityViewModel_Factory(Provider<HomeRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SpecialityViewModel get() {
    // A repository is fetched on every call, so each view model gets whatever instance the
    // provider's scope yields.
    return newInstance(repositoryProvider.get());
  }

  public static SpecialityViewModel_Factory create(Provider<HomeRepository> repositoryProvider) {
    return new SpecialityViewModel_Factory(repositoryProvider);
  }

  public static SpecialityViewModel newInstance(HomeRepository repository) {
    return new SpecialityViewModel(repository);
  }
}
