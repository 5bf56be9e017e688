/*
 * Builds ChatViewModel instances that combine two caller-supplied strings, an appointment id and a
 * doctor user id, with three injected services. It implements no Dagger Factory interface because
 * get needs those runtime arguments, so ChatViewModel_Factory_Impl wraps it to satisfy
 * ChatViewModel.Factory. Each get call asks all three providers for values in declaration order.
 */
package com.bralerix.patientapp.chat.state;

import com.bralerix.patientapp.chat.repository.ChatRepository;
import com.bralerix.patientapp.socket.SocketManager;
import com.bralerix.patientapp.storage.DataStoreManager;

import javax.inject.Provider;

public final class ChatViewModel_Factory {
  private final Provider<SocketManager> socketManagerProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public ChatViewModel_Factory(Provider<SocketManager> socketManagerProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.socketManagerProvider = socketManagerProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  /**
   * The two ids are passed through untouched; nothing here checks them for null or empty strings.
   */
  public ChatViewModel get(String appointmentId, String doctorUserId) {
    return newInstance(appointmentId, doctorUserId, socketManagerProvider.get(), chatRepositoryProvider.get(), dataStoreManagerProvider.get());
  }

  public static ChatViewModel_Factory create(Provider<SocketManager> socketManagerProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new ChatViewModel_Factory(socketManagerProvider, chatRepositoryProvider, dataStoreManagerProvider);
  }

  /**
   * The argument order mirrors the ChatViewModel constructor.
   */
  public static ChatViewModel newInstance(String appointmentId, String doctorUserId,
      SocketManager socketManager, ChatRepository chatRepository,
      DataStoreManager dataStoreManager) {
    return new ChatViewModel(appointmentId, doctorUserId, socketManager, chatRepository, dataStoreManager);
  }
}
