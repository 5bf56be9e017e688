/*
 * Fills the dataStoreManager field of an already-built VideoSettingDialog under Dagger's
 * MembersInjector contract. The provider is stored at construction, and each injectMembers call
 * asks it for a value and hands that value to the static setter.
 */
package com.bralerix.patientapp.call.ui;

import com.bralerix.patientapp.storage.DataStoreManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoSettingDialog_MembersInjector implements MembersInjector<VideoSettingDialog> {
  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public VideoSettingDialog_MembersInjector(Provider<DataStoreManager> dataStoreManagerProvider) {
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  public static MembersInjector<VideoSettingDialog> create(
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new VideoSettingDialog_MembersInjector(dataStoreManagerProvider);
  }

  @Override
  public void injectMembers(VideoSettingDialog instance) {
    injectDataStoreManager(instance, dataStoreManagerProvider.get());
  }

  public static void injectDataStoreManager(VideoSettingDialog instance,
      DataStoreManager dataStoreManager) {
    // The field is written directly from another class, so the Java language requires it to be at
    // least package-visible.
    instance.dataStoreManager = dataStoreManager;
  }
}
