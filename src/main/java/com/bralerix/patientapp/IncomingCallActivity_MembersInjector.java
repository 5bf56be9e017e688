/*
 * Fills an IncomingCallActivity's socket manager and data store manager fields under Dagger's
 * MembersInjector contract. The two providers are captured at construction, either directly or
 * through create. injectMembers then pulls one value from each provider and hands it to the
 * matching static setter, which assigns the field directly.
 */
package com.bralerix.patientapp;

import com.bralerix.patientapp.socket.SocketManager;
import com.bralerix.patientapp.storage.DataStoreManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomingCallActivity_MembersInjector implements MembersInjector<IncomingCallActivity> {
  private final Provider<SocketManager> socketManagerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public IncomingCallActivity_MembersInjector(Provider<SocketManager> socketManagerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.socketManagerProvider = socketManagerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  public static MembersInjector<IncomingCallActivity> create(
      Provider<SocketManager> socketManagerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new IncomingCallActivity_MembersInjector(socketManagerProvider, dataStoreManagerProvider);
  }

  /**
   * The socket manager is set before the data store manager, and each provider is asked again on
   * every call, so whether instances are shared depends on the provider.
   */
  @Override
  public void injectMembers(IncomingCallActivity instance) {
    injectSocketManager(instance, socketManagerProvider.get());
    injectDataStoreManager(instance, dataStoreManagerProvider.get());
  }

  /**
   * Assigns the field directly, so the activity's socketManager must stay visible to this package
   * or this line stops compiling.
   */
  public static void injectSocketManager(IncomingCallActivity instance,
      SocketManager socketManager) {
    instance.socketManager = socketManager;
  }

  public static void injectDataStoreManager(IncomingCallActivity instance,
      DataStoreManager dataStoreManager) {
    instance.dataStoreManager = dataStoreManager;
  }
}
