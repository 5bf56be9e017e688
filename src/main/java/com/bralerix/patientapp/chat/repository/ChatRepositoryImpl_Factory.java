/*
 * Builds ChatRepositoryImpl instances for Dagger from a NetworkHandler and a ChatService. create
 * only wraps the two providers. get asks each provider for a value, the handler first, and passes
 * both to newInstance. newInstance calls the constructor directly and can be used without any
 * providers.
 */
package com.bralerix.patientapp.chat.repository;

import com.bralerix.patientapp.chat.service.ChatService;
import com.bralerix.patientapp.di.NetworkHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatRepositoryImpl_Factory implements Factory<ChatRepositoryImpl> {
  private final Provider<NetworkHandler> networkHandlerProvider;

  private final Provider<ChatService> chatServiceProvider;

  public ChatRepositoryImpl_Factory(Provider<NetworkHandler> networkHandlerProvider,
      Provider<ChatService> chatServiceProvider) {
    this.networkHandlerProvider = networkHandlerProvider;
    this.chatServiceProvider = chatServiceProvider;
  }

  @Override
  public ChatRepositoryImpl get() {
    return newInstance(networkHandlerProvider.get(), chatServiceProvider.get());
  }

  public static ChatRepositoryImpl_Factory create(
      Provider<NetworkHandler> networkHandlerProvider, Provider<ChatService> chatServiceProvider) {
    return new ChatRepositoryImpl_Factory(networkHandlerProvider, chatServiceProvider);
  }

  public static ChatRepositoryImpl newInstance(NetworkHandler networkHandler,
      ChatService chatService) {
    // This is plain constructor injection, so the result comes straight from new and cannot be
    // null.
    return new ChatRepositoryImpl(networkHandler, chatService);
  }
}
