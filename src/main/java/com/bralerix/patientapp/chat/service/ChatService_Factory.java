/*
 * Supplies ChatService objects built around a Ktor HttpClient. get asks the client provider for a
 * value on every call and passes it to newInstance, which invokes the constructor directly, so the
 * result is never null.
 */
package com.bralerix.patientapp.chat.service;

import dagger.internal.Factory;

import io.ktor.client.HttpClient;

import javax.inject.Provider;

public final class ChatService_Factory implements Factory<ChatService> {
  private final Provider<HttpClient> clientProvider;

  public ChatService_Factory(Provider<HttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public ChatService get() {
    return newInstance(clientProvider.get());
  }

  public static ChatService_Factory create(Provider<HttpClient> clientProvider) {
    return new ChatService_Factory(clientProvider);
  }

  public static ChatService newInstance(HttpClient client) {
    return new ChatService(client);
  }
}
