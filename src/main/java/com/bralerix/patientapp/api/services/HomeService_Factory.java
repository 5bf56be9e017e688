/*
 * Creates HomeService objects for Dagger, each wrapping the Ktor HttpClient taken from the stored
 * provider.
 */
package com.bralerix.patientapp.api.services;

import dagger.internal.Factory;

import io.ktor.client.HttpClient;

import javax.inject.Provider;

public final class HomeService_Factory implements Factory<HomeService> {
  private final Provider<HttpClient> clientProvider;

  public HomeService_Factory(Provider<HttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  /**
   * Constructs a new HomeService on every call, asking the provider for the client each time.
   */
  @Override
  public HomeService get() {
    return newInstance(clientProvider.get());
  }

  public static HomeService_Factory create(Provider<HttpClient> clientProvider) {
    return new HomeService_Factory(clientProvider);
  }

  public static HomeService newInstance(HttpClient client) {
    return new HomeService(client);
  }
}
