/*
 * Supplies DoctorUsersUseCases by asking the repository provider for a HomeRepository on each get
 * call and passing it to AppModule's provideDoctorUsers.
 */
package com.bralerix.patientapp.di;

import com.bralerix.patientapp.api.repository.HomeRepository;
import com.bralerix.patientapp.api.useCases.DoctorUsersUseCases;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDoctorUsersFactory implements Factory<DoctorUsersUseCases> {
  /**
   * Source of the HomeRepository handed to the module method; it is queried once per get call.
   */
  private final Provider<HomeRepository> repositoryProvider;

  public AppModule_ProvideDoctorUsersFactory(Provider<HomeRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DoctorUsersUseCases get() {
    return provideDoctorUsers(repositoryProvider.get());
  }

  public static AppModule_ProvideDoctorUsersFactory create(
      Provider<HomeRepository> repositoryProvider) {
    return new AppModule_ProvideDoctorUsersFactory(repositoryProvider);
  }

  public static DoctorUsersUseCases provideDoctorUsers(HomeRepository repository) {
    // The module's result is checked with checkNotNullFromProvides, which throws rather than
    // returning null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDoctorUsers(repository));
  }
}
