/*
 * Supplies the Ktor HttpClient by passing the DataStoreManager to NetworkModule's
 * provideHttpClient on each get call. ChatService_Factory consumes this client type when it builds
 * ChatService. The module's result passes through checkNotNullFromProvides, which throws on null.
 */
package com.bralerix.patientapp.di;

import com.bralerix.patientapp.storage.DataStoreManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.ktor.client.HttpClient;

import javax.inject.Provider;

public final class NetworkModule_ProvideHttpClientFactory implements Factory<HttpClient> {
  private final Provider<DataStoreManager> dataStoreProvider;

  public NetworkModule_ProvideHttpClientFactory(Provider<DataStoreManager> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public HttpClient get() {
    // Each call asks the provider again; this class caches no client.
    return provideHttpClient(dataStoreProvider.get());
  }

  public static NetworkModule_ProvideHttpClientFactory create(
      Provider<DataStoreManager> dataStoreProvider) {
    return new NetworkModule_ProvideHttpClientFactory(dataStoreProvider);
  }

  public static HttpClient provideHttpClient(DataStoreManager dataStore) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideHttpClient(dataStore));
  }
}
