/*
 * Populates four fields of a MainActivity under Dagger's MembersInjector contract: a socket
 * manager, a network monitor, a data store manager and an Agora RtcEngine. Providers are stored at
 * construction, and injectMembers resolves each one and passes the result to a static setter that
 * writes the matching field. The static setters can also be called on their own to set a single
 * field.
 */
package com.bralerix.patientapp;

import com.bralerix.patientapp.socket.SocketManager;
import com.bralerix.patientapp.storage.DataStoreManager;
import com.bralerix.patientapp.utils.NetworkMonitor;

import dagger.MembersInjector;

import io.agora.rtc.RtcEngine;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SocketManager> socketManagerProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<RtcEngine> mRtcEngineProvider;

  /**
   * Providers are only stored here; none is queried until injectMembers runs, so creating the
   * injector does not yet build any dependency.
   */
  public MainActivity_MembersInjector(Provider<SocketManager> socketManagerProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<RtcEngine> mRtcEngineProvider) {
    this.socketManagerProvider = socketManagerProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.mRtcEngineProvider = mRtcEngineProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SocketManager> socketManagerProvider,
      Provider<NetworkMonitor> networkMonitorProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<RtcEngine> mRtcEngineProvider) {
    return new MainActivity_MembersInjector(socketManagerProvider, networkMonitorProvider, dataStoreManagerProvider, mRtcEngineProvider);
  }

  /**
   * Fields are set in a fixed order, socket manager, network monitor, data store manager and then
   * the RTC engine, with one get call per provider on each invocation.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectSocketManager(instance, socketManagerProvider.get());
    injectNetworkMonitor(instance, networkMonitorProvider.get());
    injectDataStoreManager(instance, dataStoreManagerProvider.get());
    injectMRtcEngine(instance, mRtcEngineProvider.get());
  }

  /**
   * Direct field writes mean every injected field on MainActivity must remain accessible from this
   * package.
   */
  public static void injectSocketManager(MainActivity instance, SocketManager socketManager) {
    instance.socketManager = socketManager;
  }

  public static void injectNetworkMonitor(MainActivity instance, NetworkMonitor networkMonitor) {
    instance.networkMonitor = networkMonitor;
  }

  public static void injectDataStoreManager(MainActivity instance,
      DataStoreManager dataStoreManager) {
    instance.dataStoreManager = dataStoreManager;
  }

  /**
   * The setter name keeps the field's m prefix, so it is spelled injectMRtcEngine.
   */
  public static void injectMRtcEngine(MainActivity instance, RtcEngine mRtcEngine) {
    instance.mRtcEngine = mRtcEngine;
  }
}
