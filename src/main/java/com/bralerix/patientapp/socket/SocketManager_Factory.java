/*
 * Creates SocketManager objects for Dagger from three providers: a socket.io Socket, a
 * DataStoreManager and a CoroutineScope. get() resolves all three in that order and passes them to
 * newInstance, while create() just captures the providers for later use.
 */
package com.bralerix.patientapp.socket;

import com.bralerix.patientapp.storage.DataStoreManager;

import dagger.internal.Factory;

import io.socket.client.Socket;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SocketManager_Factory implements Factory<SocketManager> {
  private final Provider<Socket> mSocketProvider;

  private final Provider<DataStoreManager> dataStoreProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  public SocketManager_Factory(Provider<Socket> mSocketProvider,
      Provider<DataStoreManager> dataStoreProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.mSocketProvider = mSocketProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public SocketManager get() {
    // Each call returns a new SocketManager, and whether those managers share one Socket depends
    // on how the Socket provider is scoped.
    return newInstance(mSocketProvider.get(), dataStoreProvider.get(), coroutineScopeProvider.get());
  }

  public static SocketManager_Factory create(Provider<Socket> mSocketProvider,
      Provider<DataStoreManager> dataStoreProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new SocketManager_Factory(mSocketProvider, dataStoreProvider, coroutineScopeProvider);
  }

  public static SocketManager newInstance(Socket mSocket, DataStoreManager dataStore,
      CoroutineScope coroutineScope) {
    return new SocketManager(mSocket, dataStore, coroutineScope);
  }
}
