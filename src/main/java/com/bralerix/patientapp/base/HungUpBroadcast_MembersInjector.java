/*
 * Sets the socketManager field of a HungUpBroadcast to a SocketManager taken from a provider. The
 * component calls injectMembers, and the static injectSocketManager lets other code set the field
 * directly without a provider.
 */
package com.bralerix.patientapp.base;

import com.bralerix.patientapp.socket.SocketManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HungUpBroadcast_MembersInjector implements MembersInjector<HungUpBroadcast> {
  /**
   * Held rather than resolved once, so each injection gets whatever the SocketManager binding
   * yields at that moment.
   */
  private final Provider<SocketManager> socketManagerProvider;

  public HungUpBroadcast_MembersInjector(Provider<SocketManager> socketManagerProvider) {
    this.socketManagerProvider = socketManagerProvider;
  }

  public static MembersInjector<HungUpBroadcast> create(
      Provider<SocketManager> socketManagerProvider) {
    return new HungUpBroadcast_MembersInjector(socketManagerProvider);
  }

  @Override
  public void injectMembers(HungUpBroadcast instance) {
    // Asks the provider again on every call, so whether two broadcasts share one SocketManager
    // depends on how SocketManager is scoped in the component.
    injectSocketManager(instance, socketManagerProvider.get());
  }

  public static void injectSocketManager(HungUpBroadcast instance, SocketManager socketManager) {
    // Writes the field directly, so socketManager cannot be private: it must stay visible from
    // this class.
    instance.socketManager = socketManager;
  }
}
