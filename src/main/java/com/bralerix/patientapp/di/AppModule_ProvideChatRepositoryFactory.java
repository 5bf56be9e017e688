/*
 * Binds the ChatRepository interface through AppModule's provideChatRepository, which receives a
 * NetworkHandler and a ChatService. get asks both providers for values, in that order, on each
 * call and forwards them. ChatRepositoryImpl_Factory builds the concrete class from the same two
 * inputs by calling its constructor instead.
 */
package com.bralerix.patientapp.di;

import com.bralerix.patientapp.chat.repository.ChatRepository;
import com.bralerix.patientapp.chat.service.ChatService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideChatRepositoryFactory implements Factory<ChatRepository> {
  private final Provider<NetworkHandler> networkHandlerProvider;

  private final Provider<ChatService> chatServiceProvider;

  public AppModule_ProvideChatRepositoryFactory(Provider<NetworkHandler> networkHandlerProvider,
      Provider<ChatService> chatServiceProvider) {
    this.networkHandlerProvider = networkHandlerProvider;
    this.chatServiceProvider = chatServiceProvider;
  }

  @Override
  public ChatRepository get() {
    return provideChatRepository(networkHandlerProvider.get(), chatServiceProvider.get());
  }

  public static AppModule_ProvideChatRepositoryFactory create(
      Provider<NetworkHandler> networkHandlerProvider, Provider<ChatService> chatServiceProvider) {
    return new AppModule_ProvideChatRepositoryFactory(networkHandlerProvider, chatServiceProvider);
  }

  public static ChatRepository provideChatRepository(NetworkHandler networkHandler,
      ChatService chatService) {
    // A null from the module method raises a NullPointerException here, so the returned repository
    // is never null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideChatRepository(networkHandler, chatService));
  }
}
