/*
 * Creates AuthService objects for Dagger, each wrapping the Ktor HttpClient taken from the stored
 * provider.
 */
package com.bralerix.patientapp.api.services;

import dagger.internal.Factory;

import io.ktor.client.HttpClient;

import javax.inject.Provider;

public final class AuthService_Factory implements Factory<AuthService> {
  private final Provider<HttpClient> clientProvider;

  public AuthService_Factory(Provider<HttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  /**
   * Constructs a new AuthService on every call, asking the provider for the client each time.
   */
  @Override
  public AuthService get() {
    return newInstance(clientProvider.get());
  }

  public static AuthService_Factory create(Provider<HttpClient> clientProvider) {
    return new AuthService_Factory(clientProvider);
  }

  public static AuthService newInstance(HttpClient client) {
    return new AuthService(client);
  }
}
