/*
 * Builds HomeViewModel objects for Dagger from three providers: HomeRepository, ChatRepository and
 * DataStoreManager. create() only stores them, and each get() resolves all three and passes them
 * to newInstance, which calls the constructor with the arguments in the same order.
 */
package com.bralerix.patientapp.viewmodel;

import com.bralerix.patientapp.api.repository.HomeRepository;
import com.bralerix.patientapp.chat.repository.ChatRepository;
import com.bralerix.patientapp.storage.DataStoreManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<HomeRepository> homeRepositoryProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public HomeViewModel_Factory(Provider<HomeRepository> homeRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.homeRepositoryProvider = homeRepositoryProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public HomeViewModel get() {
    // Providers are asked in this order: home repository, chat repository, then data store. If one
    // throws, no HomeViewModel is built and the later providers are not asked.
    return newInstance(homeRepositoryProvider.get(), chatRepositoryProvider.get(), dataStoreManagerProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<HomeRepository> homeRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new HomeViewModel_Factory(homeRepositoryProvider, chatRepositoryProvider, dataStoreManagerProvider);
  }

  /**
   * The parameter order must match the HomeViewModel constructor, because the arguments are passed
   * by position.
   */
  public static HomeViewModel newInstance(HomeRepository homeRepository,
      ChatRepository chatRepository, DataStoreManager dataStoreManager) {
    return new HomeViewModel(homeRepository, chatRepository, dataStoreManager);
  }
}
