/*
 * Builds FileDownloadManager objects for Dagger. The instance keeps two providers, and each get()
 * call pulls a Context and a DownloadManager from them and passes both to the static newInstance,
 * which calls the constructor.
 */
package com.bralerix.patientapp.download;

import android.app.DownloadManager;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileDownloadManager_Factory implements Factory<FileDownloadManager> {
  private final Provider<Context> contextProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  public FileDownloadManager_Factory(Provider<Context> contextProvider,
      Provider<DownloadManager> downloadManagerProvider) {
    this.contextProvider = contextProvider;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  @Override
  public FileDownloadManager get() {
    // Both providers are asked on every call, so whether results share a Context or
    // DownloadManager depends on how those providers are scoped, not on this class.
    return newInstance(contextProvider.get(), downloadManagerProvider.get());
  }

  public static FileDownloadManager_Factory create(Provider<Context> contextProvider,
      Provider<DownloadManager> downloadManagerProvider) {
    return new FileDownloadManager_Factory(contextProvider, downloadManagerProvider);
  }

  public static FileDownloadManager newInstance(Context context,
      DownloadManager downloadManager) {
    return new FileDownloadManager(context, downloadManager);
  }
}
