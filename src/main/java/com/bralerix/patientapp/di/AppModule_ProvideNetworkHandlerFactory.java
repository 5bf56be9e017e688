/*
 * Binds NetworkHandler through AppModule's provideNetworkHandler, which needs an Android Context
 * and the DataStoreManager. The same DataStoreManager type also feeds the HTTP client,
 * VideoSettingDialog and ChatViewModel, so a change in how it is provided reaches all of them. get
 * queries the context provider before the data store provider on each call.
 */
package com.bralerix.patientapp.di;

import android.content.Context;

import com.bralerix.patientapp.storage.DataStoreManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideNetworkHandlerFactory implements Factory<NetworkHandler> {
  private final Provider<Context> contextProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public AppModule_ProvideNetworkHandlerFactory(Provider<Context> contextProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.contextProvider = contextProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public NetworkHandler get() {
    return provideNetworkHandler(contextProvider.get(), dataStoreManagerProvider.get());
  }

  public static AppModule_ProvideNetworkHandlerFactory create(
      Provider<Context> contextProvider, Provider<DataStoreManager> dataStoreManagerProvider) {
    return new AppModule_ProvideNetworkHandlerFactory(contextProvider, dataStoreManagerProvider);
  }

  public static NetworkHandler provideNetworkHandler(Context context,
      DataStoreManager dataStoreManager) {
    // A null result from the module method is turned into an exception here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideNetworkHandler(context, dataStoreManager));
  }
}
