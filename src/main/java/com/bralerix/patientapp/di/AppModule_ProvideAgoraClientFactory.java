/*
 * Supplies the Agora RtcEngine by asking the context provider for a Context and handing it to
 * AppModule's provideAgoraClient. The static provideAgoraClient wraps the module's result in
 * checkNotNullFromProvides, so a null engine fails at injection time rather than later, at first
 * use.
 */
package com.bralerix.patientapp.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.agora.rtc.RtcEngine;

import javax.inject.Provider;

public final class AppModule_ProvideAgoraClientFactory implements Factory<RtcEngine> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideAgoraClientFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RtcEngine get() {
    return provideAgoraClient(contextProvider.get());
  }

  public static AppModule_ProvideAgoraClientFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideAgoraClientFactory(contextProvider);
  }

  public static RtcEngine provideAgoraClient(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAgoraClient(context));
  }
}
