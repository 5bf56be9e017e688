/*
 * Supplies the Socket.IO client Socket from SocketModule's provideSocket, which takes no inputs.
 * For that reason create always returns the one factory object held in InstanceHolder. Each get
 * call defers to the module and rejects a null socket by throwing.
 */
package com.bralerix.patientapp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.socket.client.Socket;

public final class SocketModule_ProvideSocketFactory implements Factory<Socket> {
  @Override
  public Socket get() {
    return provideSocket();
  }

  public static SocketModule_ProvideSocketFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Socket provideSocket() {
    return Preconditions.checkNotNullFromProvides(SocketModule.INSTANCE.provideSocket());
  }

  private static final class InstanceHolder {
    private static final SocketModule_ProvideSocketFactory INSTANCE = new SocketModule_ProvideSocketFactory();
  }
}
