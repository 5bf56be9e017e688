/*
 * Fills the injected fields of a VideoChatViewActivity. injectMembers resolves an RtcEngine, a
 * SocketManager and a DataStoreManager from the stored providers and assigns each one through a
 * static setter, which other code can also call to set a single field on its own.
 */
package com.bralerix.patientapp.ui.agora;

import com.bralerix.patientapp.socket.SocketManager;
import com.bralerix.patientapp.storage.DataStoreManager;

import dagger.MembersInjector;

import io.agora.rtc.RtcEngine;

import javax.inject.Provider;

public final class VideoChatViewActivity_MembersInjector implements MembersInjector<VideoChatViewActivity> {
  private final Provider<RtcEngine> mRtcEngineProvider;

  private final Provider<SocketManager> socketManagerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public VideoChatViewActivity_MembersInjector(Provider<RtcEngine> mRtcEngineProvider,
      Provider<SocketManager> socketManagerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.mRtcEngineProvider = mRtcEngineProvider;
    this.socketManagerProvider = socketManagerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  /**
   * Returns the interface type, so callers depend only on MembersInjector, and no provider is
   * resolved until injectMembers runs.
   */
  public static MembersInjector<VideoChatViewActivity> create(
      Provider<RtcEngine> mRtcEngineProvider, Provider<SocketManager> socketManagerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new VideoChatViewActivity_MembersInjector(mRtcEngineProvider, socketManagerProvider, dataStoreManagerProvider);
  }

  @Override
  public void injectMembers(VideoChatViewActivity instance) {
    // Fields are set in this order, engine first. Each is assigned directly with no null check, so
    // whatever a provider returns is stored, and the activity's fields cannot be private.
    injectMRtcEngine(instance, mRtcEngineProvider.get());
    injectSocketManager(instance, socketManagerProvider.get());
    injectDataStoreManager(instance, dataStoreManagerProvider.get());
  }

  /**
   * Writes this one field directly onto the instance and leaves the other two untouched.
   */
  public static void injectMRtcEngine(VideoChatViewActivity instance, RtcEngine mRtcEngine) {
    instance.mRtcEngine = mRtcEngine;
  }

  public static void injectSocketManager(VideoChatViewActivity instance,
      SocketManager socketManager) {
    instance.socketManager = socketManager;
  }

  public static void injectDataStoreManager(VideoChatViewActivity instance,
      DataStoreManager dataStoreManager) {
    instance.dataStoreManager = dataStoreManager;
  }
}
