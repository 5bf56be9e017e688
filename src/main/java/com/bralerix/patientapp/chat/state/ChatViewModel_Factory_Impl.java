/*
 * Adapts ChatViewModel_Factory to the ChatViewModel.Factory interface, so callers can create a
 * view model just by passing the appointment and doctor ids. Both static methods wrap one new
 * adapter in an InstanceFactory, which returns that same adapter on every call, under either
 * provider type.
 */
package com.bralerix.patientapp.chat.state;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ChatViewModel_Factory_Impl implements ChatViewModel.Factory {
  private final ChatViewModel_Factory delegateFactory;

  ChatViewModel_Factory_Impl(ChatViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ChatViewModel create(String appointmentId, String doctorUserId) {
    return delegateFactory.get(appointmentId, doctorUserId);
  }

  public static Provider<ChatViewModel.Factory> create(ChatViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ChatViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<ChatViewModel.Factory> createFactoryProvider(
      ChatViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ChatViewModel_Factory_Impl(delegateFactory));
  }
}
